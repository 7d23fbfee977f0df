/*
 * Drives the registration screen against the shared stub survey server. It waits for the company
 * spinner to load, fills every field with values unique to this run, submits, and waits for the
 * success dialog. It then logs in as the new visitor to check that the company picked in the form
 * is bound to the account.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.StartSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        SurveyServer.startShared();
    }

    @Test
    public void aRegisteredVisitorCanLogIn() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        final Spinner companies = (Spinner) activity.findViewById(R.id.spCompany);
        // The spinner's adapter is filled asynchronously from the server, and a count of 2 is
        // taken as loaded, so selection index 1 below is the second and last entry.
        StartSupport.waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 2);

        // The millisecond suffix keeps the username unique on the shared server, where a repeated
        // name could clash with an earlier run. The phone number reuses its last eight digits,
        // giving 3 + 8 = 11 characters.
        String name = "v" + System.currentTimeMillis();
        ((EditText) activity.findViewById(R.id.etUsername)).setText(name);
        ((EditText) activity.findViewById(R.id.etPass)).setText("visit123");
        ((EditText) activity.findViewById(R.id.etRPwd)).setText("visit123");
        ((EditText) activity.findViewById(R.id.etNickname)).setText("访客");
        ((EditText) activity.findViewById(R.id.etEmail)).setText(name + "@example.com");
        ((EditText) activity.findViewById(R.id.etTel)).setText("139" + name.substring(name.length() - 8));
        companies.setSelection(1);
        activity.findViewById(R.id.commit_btn).performClick();
        StartSupport.waitFor(() -> "注册成功".equals(StartSupport.dialogTitle()));

        // A successful login shows the account really exists, and its company_name must match the
        // spinner's second entry chosen above.
        assertEquals("示例市场研究所", StartSupport.login(name, "visit123").getString("company_name"));
    }
}
