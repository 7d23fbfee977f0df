/*
 * Opens the survey web page with a task's data and plays the page's part through the JavaScript
 * interface the WebView exposes. It checks that a title set by the page reaches the title bar. It
 * also checks that closing the page records exactly one visit carrying the project name, the
 * latitude from the sva.location system property and the logged-in user's id. The property is
 * cleared after each test so the fixed location can't leak into other tests.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.StartSupport;
import cn.com.dranomex.sva.bean.VisitBean;
import cn.com.dranomex.sva.dao.VisitDao;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.SurveyInterface;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        SurveyServer.startShared();
    }

    @After
    public void noDevice() {
        System.clearProperty("sva.location");
    }

    @Test
    public void thePageClosingKeepsTheVisitWhereItWasMade() throws Exception {
        // The login sets the current user whose id, 1 for this account, the stored visit is
        // expected to carry.
        StartSupport.login("demo", "demo123");
        // The value is latitude then longitude, and the visit's lat is later expected to equal the
        // first number.
        System.setProperty("sva.location", "43.8171,125.3235");
        String url = "http://" + NetTool.host + "/smgk/notice/1";
        // The data extra carries task id 101 and the project name, which the page reads back
        // through getTaskId and the visit stores.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class)
                .putExtra("url", url)
                .putExtra("data", "{\"id\":\"101\",\"project_id\":\"11\",\"project_name\":\"社区走访\"}");
        final SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();

        WebView web = (WebView) survey.findViewById(R.id.swv);
        // The activity must load exactly the url passed in, without rewriting it.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the page talks to the app through the interface the view hands it
        SurveyInterface page = (SurveyInterface) shadowOf(web).getJavascriptInterface("SurveyInterface");
        assertEquals("101", page.getTaskId());
        page.setTitle("社区走访问卷");
        // Waits until the activity's private locationEvent field is filled, because the lat
        // assertion at the end depends on the location being known before the page closes.
        StartSupport.waitFor(() -> ReflectionHelpers.getField(survey, "locationEvent") != null);
        assertEquals("社区走访问卷", ((TextView) survey.findViewById(R.id.title_bar).findViewById(R.id.title_bar_title)).getText().toString());

        // Subtracting 1 ms means a visit stamped in this very millisecond still counts as after
        // the cutoff for getLast.
        long before = System.currentTimeMillis() - 1;
        page.close("答卷已提交");
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        assertTrue(survey.isFinishing());
        List<VisitBean> visits = new VisitDao(survey).getLast(before);
        assertEquals(1, visits.size());
        assertEquals("社区走访", ReflectionHelpers.getField(visits.get(0), "projectName"));
        // Compared with a 1e-9 tolerance, because it is a double read back from storage.
        assertEquals(43.8171, (Double) ReflectionHelpers.getField(visits.get(0), "lat"), 1e-9);
        assertEquals(1, (int) (Integer) ReflectionHelpers.getField(visits.get(0), "uid"));
    }
}
