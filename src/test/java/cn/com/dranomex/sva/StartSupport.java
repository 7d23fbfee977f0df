/*
 * Static test helpers built on Robolectric's paused main looper. waitFor runs the looper and polls
 * a condition, and login, openMain and started use it to wait for server answers and activity
 * starts. press sends raw touch events with a clock advance between them. screenshot draws a
 * window into a PNG beside the resource APK.
 */
package cn.com.dranomex.sva;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dranomex.sva.activity.LoginActivity;
import cn.com.dranomex.sva.activity.NewMainActivity;
import cn.com.dranomex.sva.bean.UserBean;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.NetToolCallBack;
import cn.com.dranomex.sva.utils.SvaApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the start and the screen tests share: the stand-in server, waiting, dialogs, screenshots. */
public class StartSupport {

    /** Runs the main looper until the condition holds (server answers come back on it); 10 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds with a 50 ms sleep make the 10 s limit. Each round first runs everything
        // queued on the main looper, because callbacks run only there.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last check after the loop, so the failure message appears only when the condition
        // still fails.
        assertTrue("timed out", condition.call());
    }

    /**
     * Logs in through NetTool.login, as LoginActivity does: NetTool keeps the sn, the application
     * the user; returns the user.
     */
    public static JSONObject login(String user, String password) throws Exception {
        // A one-element array lets the anonymous callback hand the answer back to this method.
        final JSONObject[] answer = new JSONObject[1];
        NetTool.login(user, password, new NetToolCallBack() {
            @Override
            protected void onSuccess(JSONObject data) {
                answer[0] = data;
            }
        });
        waitFor(() -> answer[0] != null);
        // Converts the answer into a UserBean through its JSON text and stores it on the
        // application, so screens opened afterwards see a logged-in user.
        SvaApplication.getInstance().setLoginUser(JSON.parseObject(answer[0].toJSONString(), UserBean.class));
        return answer[0];
    }

    /**
     * Logs in as demo on the login screen and opens the main screen it starts; returns it once the
     * home page lists the notices (they load after checksn accepted the sn).
     */
    public static NewMainActivity openMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_layout_edit)).setText("demo");
        ((EditText) login.findViewById(R.id.login_pass_layout_edit)).setText("demo123");
        login.findViewById(R.id.login_button_submit).performClick();
        Intent intent = started(login, NewMainActivity.class);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, intent).setup().get();
        final ListView notices = (ListView) main.findViewById(R.id.main_imformation_listview);
        // the notices come between the list's header and footer rows
        waitFor(() -> notices.getCount() > 2);
        return main;
    }

    /** The next activity started from the given one that is of the given class (others skipped). */
    public static Intent started(final Activity from, final Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll drains every started intent recorded so far and stops at the first match.
            // Intents that do not match are consumed and lost to later calls.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A finger on the middle of the view, lifted after the given time: a tap, or a long press when held. */
    public static void press(View view, long millis) {
        // Both events share down as their downTime, so the view sees one gesture. The second
        // event's time is read after idleFor has moved the clock.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // idleFor moves the looper clock forward by millis and runs whatever comes due, such as a
        // long-press callback when millis is long enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The title of the latest SweetAlertDialog, or null. */
    public static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // The title view is looked up by the SweetAlert library's id.
        return ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    /** Draws the activity's window into a PNG in the build directory (target/ by default). */
    public static File screenshot(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        // Measures again at the window's current size with EXACTLY, then lays out and draws once,
        // so pending layout changes show in the image.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getWidth(), view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(buildDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed even when compress throws.
            out.close();
        }
        return file;
    }

    /** The build directory: where Maven put the resource APK that the tests load. */
    private static File buildDir() throws IOException {
        Properties config = new Properties();
        // Reads android_resource_apk from the test config on the classpath and takes that file's
        // folder.
        InputStream in = StartSupport.class.getResourceAsStream("/com/android/tools/test_config.properties");
        try {
            config.load(in);
        } finally {
            in.close();
        }
        return new File(config.getProperty("android_resource_apk")).getParentFile();
    }
}
