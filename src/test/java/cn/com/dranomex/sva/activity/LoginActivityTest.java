/*
 * Drives the login form against the shared SurveyServer: a wrong password has to leave the screen
 * open with the server's message as the dialog title, and the demo credentials have to open
 * NewMainActivity. The second test also checks that the session token and the user's nickname are
 * kept in SvaApplication.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.StartSupport;
import cn.com.dranomex.sva.utils.SvaApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        SurveyServer.startShared();
    }

    @Before
    public void open() {
        // A fresh login screen for every test, so the two do not share typed text or dialogs.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields before pressing submit; the screen reads them on the click.
     */
    private void logIn(String user, String password) {
        ((EditText) activity.findViewById(R.id.login_user_layout_edit)).setText(user);
        ((EditText) activity.findViewById(R.id.login_pass_layout_edit)).setText(password);
        activity.findViewById(R.id.login_button_submit).performClick();
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        logIn("demo", "wrong");
        // The dialog title is the text the server returned for the refused login.
        StartSupport.waitFor(() -> "密码错误".equals(StartSupport.dialogTitle()));

        assertFalse(activity.isFinishing());
    }

    @Test
    public void demoOpensTheMainScreenAndKeepsTheSn() throws Exception {
        logIn("demo", "demo123");
        // The next started activity has to be the main screen.
        StartSupport.started(activity, NewMainActivity.class);

        assertTrue(activity.isFinishing());
        SvaApplication app = SvaApplication.getInstance();
        // the session token the server gave, kept for the next start
        assertTrue(app.getConfigSharePreferences().getString("sn", "").matches("[0-9a-f]{32}"));
        // The nickname comes from the user record the server returned at login.
        assertEquals("演示调查员", app.getLoginUser().getNickname());
    }
}
