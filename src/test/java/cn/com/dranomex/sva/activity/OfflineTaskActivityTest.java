/*
 * Robolectric tests of the offline task screen, whose pager shows unsent answers on page 0 and
 * uploaded ones on page 1. Each test saves one answer for task 103 through OfflineSupport, builds
 * the activity with open, then reaches views through the chain page → list → row. The shared
 * survey server is started once for the class, the demo user logs in before each test, and close
 * ends whatever activity open built. Uploads finish off the main thread, so their effects are
 * awaited with StartSupport.waitFor rather than asserted at once.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.StartSupport;
import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.utils.UploadManager;
import cn.com.dranomex.sva.view.OfflineTaskItemView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineTaskActivityTest {
    /**
     * Kept so close can run the remaining lifecycle; it stays null if a test fails before open,
     * and close then skips it.
     */
    private ActivityController<OfflineTaskActivity> controller;
    private OfflineTaskActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        // Makes sure the server runs before any test; a test that needs its port calls startShared
        // again and gets it back.
        SurveyServer.startShared();
    }

    @Before
    public void logIn() throws Exception {
        StartSupport.login("demo", "demo123");
    }

    @After
    public void close() {
        if (controller != null) {
            // Runs the remaining lifecycle callbacks in their required order, pause before stop
            // before destroy.
            controller.pause().stop().destroy();
        }
    }

    private void open() {
        // setup takes the activity through create, start and resume, so its pages and lists exist
        // when the test looks them up.
        controller = Robolectric.buildActivity(OfflineTaskActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The fragment comes from the pager's adapter by index: 0 is the unsent list and 1 the
     * uploaded one in these tests.
     */
    private Fragment page(int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        return ((cn.com.dranomex.sva.adapter.MyFragmentPageAdapter<?>) pager.getAdapter()).getItem(index);
    }

    private ListView list(int index) {
        // The pull-to-refresh wrapper holds the real ListView, and counts and items are read from
        // that view's adapter.
        return ((PullToRefreshListView) page(index).getView().findViewById(R.id.pr_listview)).getRefreshableView();
    }

    private AnswerBean row(int index, int position) {
        // Items of both lists are AnswerBean, so position indexes that page's answers.
        return (AnswerBean) list(index).getAdapter().getItem(position);
    }

    private void click(int index, int id) {
        // The id is looked up inside the given page's view, so submit and export are the buttons
        // of that page.
        page(index).getView().findViewById(id).performClick();
    }

    @Test
    public void pickedAnswerIsUploadedAndMovesToTheUploadedList() throws Exception {
        OfflineSupport.saveAnswer("k-one", "103");
        open();
        assertEquals(1, list(0).getAdapter().getCount());

        // Picking the only row turns the pick-all button's text to 全否, as the next line checks.
        list(0).performItemClick(null, 0, 0);
        assertEquals("全否", ((TextView) activity.findViewById(R.id.offline_task_qx_button)).getText().toString());
        // A null convertView makes the adapter build a fresh row view, so isSelect reflects the
        // adapter's current pick state for position 0.
        OfflineTaskItemView shown = (OfflineTaskItemView) list(0).getAdapter().getView(0, null, list(0));
        assertTrue(shown.isSelect());
        assertEquals("P", ((TextView) shown.findViewById(R.id.task_title)).getText().toString());
        click(0, R.id.submit);

        // The upload moves the answer from page 0 to page 1; both counts are checked together so
        // the wait covers the whole move.
        StartSupport.waitFor(() -> list(0).getAdapter().getCount() == 0 && list(1).getAdapter().getCount() == 1);
        assertEquals(4, row(1, 0).getState());
        assertEquals("k-one", row(1, 0).getUkey());
        // The tab group is bound by its literal id.
        activity.findViewById(R.id.tab_uploaded).performClick();
        // Tapping the uploaded tab switches the pager to index 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void uploadWithTheServerDownKeepsTheAnswerUntilTheServerIsBack() throws Exception {
        OfflineSupport.saveAnswer("k-down", "103");
        open();
        // startShared here only yields the running server's port; stopping it makes the upload
        // fail.
        int port = SurveyServer.startShared();
        SurveyServer.stop(port);
        try {
            // The pick-all button picks the single saved row.
            activity.findViewById(R.id.offline_task_qx_button).performClick();
            click(0, R.id.submit);
            // Right after submit the upload manager holds the one answer; the wait then lets the
            // failed upload leave that list.
            assertEquals(1, UploadManager.getInstance().getUploadingList().size());
            StartSupport.waitFor(() -> UploadManager.getInstance().getUploadingList().isEmpty());
        } finally {
            // Restarted in finally so later tests find the server even if an assertion above
            // fails.
            SurveyServer.restart(port);
        }
        // After the failure the answer stays on page 0 with state 1 and page 1 stays empty.
        assertEquals(1, list(0).getAdapter().getCount());
        assertEquals("k-down", row(0, 0).getUkey());
        assertEquals(1, row(0, 0).getState());
        assertEquals(0, list(1).getAdapter().getCount());

        // With the server back, the same pick-and-submit moves the answer to page 1.
        activity.findViewById(R.id.offline_task_qx_button).performClick();
        click(0, R.id.submit);
        StartSupport.waitFor(() -> list(0).getAdapter().getCount() == 0 && list(1).getAdapter().getCount() == 1);
    }

    @Test
    public void longPressReopensTheAnswerForEditing() throws Exception {
        AnswerBean saved = OfflineSupport.saveAnswer("k-edit", "103");
        open();

        // The long-click listener is called directly with a null view for position 0.
        list(0).getOnItemLongClickListener().onItemLongClick(list(0), null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        Intent intent = StartSupport.started(activity, QuestionActivity.class);
        // The edit intent carries type 4, the task id, the saved row's id, its ukey and its answer
        // data unchanged.
        assertEquals(4, intent.getIntExtra("type", 0));
        assertEquals("103", intent.getStringExtra("task_id"));
        assertEquals(saved.getId(), intent.getIntExtra("id", 0));
        assertEquals("k-edit", intent.getStringExtra("ukey"));
        assertEquals(saved.getAnswerData(), intent.getStringExtra("jsonData"));
    }

    @Test
    public void pickedAnswerIsExportedToAnXlsFile() throws Exception {
        OfflineSupport.saveAnswer("k-xls", "103");
        open();

        list(0).performItemClick(null, 0, 0);
        // Export writes an xls under the external storage's sva/excel folder, named from the
        // project name, execution time and ukey.
        click(0, R.id.export);

        assertTrue(new File(Environment.getExternalStorageDirectory().getPath() + "//sva//excel//"
                + "项目名称:P|执行时间:2026-12-01 10:00:00|答卷标识码:k-xls.xls").isFile());
        // The exported answer is no longer picked.
        assertFalse(((OfflineTaskItemView) list(0).getAdapter().getView(0, null, list(0))).isSelect());
        // Together with the row check above, export clears the pick and the toggle text returns to
        // 全选.
        assertEquals("全选", ((TextView) activity.findViewById(R.id.offline_task_qx_button)).getText().toString());
    }

    @Test
    public void uploadedAnswerOpensItsLostScoreQuestions() throws Exception {
        OfflineSupport.saveAnswer("k-score", "103");
        open();
        list(0).performItemClick(null, 0, 0);
        click(0, R.id.submit);
        // Uploaded as in the first test before the long press on page 1.
        StartSupport.waitFor(() -> list(1).getAdapter().getCount() == 1);
        // The answer id is only set once the server has stored the answer.
        String aid = row(1, 0).getAnswerId();

        list(1).getOnItemLongClickListener().onItemLongClick(list(1), null, 0, 0);
        // The dialog asking to view deducted questions appears after a server round trip, so its
        // title is awaited.
        StartSupport.waitFor(() -> "是否开始查看扣分题?".equals(StartSupport.dialogTitle()));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        Intent intent = StartSupport.started(activity, QuestionActivity.class);
        // Type 3 opens the deducted questions, with deduanswerid set to the uploaded answer's
        // server id.
        assertEquals(3, intent.getIntExtra("type", 0));
        assertEquals(aid, intent.getStringExtra("deduanswerid"));
        // Questionnaire 202 has more questions than the one answered: the others lose their score.
        assertTrue(JSON.parseObject(intent.getStringExtra("deducttopic")).getJSONArray("list").size() > 0);
    }
}
