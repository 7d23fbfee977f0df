/*
 * A single Robolectric test walks through the app's start. The launcher activity is found from the
 * manifest's launch intent instead of being named. The login screen's submit is clicked, and the
 * captured NewMainActivity intent is then built into a real activity. StartSupport provides the
 * waiting and the screenshots.
 */
package cn.com.dranomex.sva;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.dranomex.sva.activity.LoginActivity;
import cn.com.dranomex.sva.activity.NewMainActivity;
import cn.com.dranomex.sva.utils.SvaApplication;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.SurveyServer;

/**
 * The start: the survey server stand-in comes up, Robolectric creates the application from the
 * manifest and launches the launcher activity; its screen is written to target/start-login.png.
 * Then the demo user logs in and the main screen goes to target/start-main.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, before the test method.
        SurveyServer.startShared();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms that the manifest's application class was loaded and not a default Application.
        assertTrue(app instanceof SvaApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent's component, so the test follows whatever
        // activity the manifest marks as launcher. The next assertion then pins it to
        // LoginActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(login instanceof LoginActivity);
        File loginPng = StartSupport.screenshot(login, "start-login.png");

        ((EditText) login.findViewById(R.id.login_user_layout_edit)).setText("demo");
        ((EditText) login.findViewById(R.id.login_pass_layout_edit)).setText("demo123");
        login.findViewById(R.id.login_button_submit).performClick();
        Intent next = StartSupport.started(login, NewMainActivity.class);
        // Robolectric does not launch started activities by itself, so the main screen is built
        // from the captured intent.
        final Activity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        final ListView notices = (ListView) main.findViewById(R.id.main_imformation_listview);
        // the notices, between the list's header and footer rows
        StartSupport.waitFor(() -> notices.getCount() > 2);
        File mainPng = StartSupport.screenshot(main, "start-main.png");
        System.out.println("Start: " + loginPng + " (login), " + mainPng + " (main screen after logging in as demo)");
    }
}
