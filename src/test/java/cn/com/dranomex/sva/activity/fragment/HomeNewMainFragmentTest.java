/*
 * Opens NewMainActivity through StartSupport.openMain against the shared SurveyServer and checks
 * where the home page's notices, advert gallery and entry buttons lead. Each click is judged by
 * the intent the activity was asked to start, which StartSupport.started reads back. For notices
 * and adverts the intent's title and url extras are checked. One test then builds WebViewActivity
 * from that intent to see the same url actually loaded.
 */
package cn.com.dranomex.sva.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.StartSupport;
import cn.com.dranomex.sva.activity.AnnouncementActivity;
import cn.com.dranomex.sva.activity.NewMainActivity;
import cn.com.dranomex.sva.activity.OfflineTaskActivity;
import cn.com.dranomex.sva.activity.PersonalSetActivity;
import cn.com.dranomex.sva.activity.ProjectCentreNewActivity;
import cn.com.dranomex.sva.activity.WarnActivity;
import cn.com.dranomex.sva.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class HomeNewMainFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        SurveyServer.startShared();
    }

    @Test
    public void aNoticeOpensItsPage() throws Exception {
        NewMainActivity main = StartSupport.openMain();
        ListView notices = (ListView) main.findViewById(R.id.main_imformation_listview);

        // row 1: the newest notice, after the refresh header
        notices.performItemClick(null, 1, notices.getItemIdAtPosition(1));
        // The notice must open WebViewActivity with the notice's own title and a url that ends at
        // its notice path.
        Intent page = StartSupport.started(main, WebViewActivity.class);
        assertEquals("年末走访安排", page.getStringExtra("title"));
        // Only the end of the url is compared, which leaves the scheme and host free to vary.
        assertTrue(page.getStringExtra("url").endsWith("/smgk/notice/1"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The shadow WebView records the last url it was given, so equality shows the activity
        // loaded the url from its extra unchanged.
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void anAdShowsItsTitleAndOpensTheNoticeItNames() throws Exception {
        NewMainActivity main = StartSupport.openMain();
        final TextView title = (TextView) main.findViewById(R.id.main_text_galler);
        // The gallery caption is set only after the adverts arrive, so the title is awaited before
        // anything is clicked.
        StartSupport.waitFor(() -> "年末走访冲刺".equals(title.getText().toString()));

        Gallery ads = (Gallery) main.findViewById(R.id.main_image_gallery);
        // Clicking the gallery's selected position picks the advert whose caption was just
        // checked, and it must open the same notice page as the first notice row.
        ads.performItemClick(null, ads.getSelectedItemPosition(), ads.getSelectedItemId());
        Intent page = StartSupport.started(main, WebViewActivity.class);
        assertTrue(page.getStringExtra("url").endsWith("/smgk/notice/1"));
    }

    @Test
    public void theEntriesOpenTheirScreens() throws Exception {
        NewMainActivity main = StartSupport.openMain();

        main.findViewById(R.id.middle_ll2).performClick();
        // Only the second entry's type extra is checked, and it must be 2; the other entries are
        // judged only by which activity they start.
        assertEquals(2, StartSupport.started(main, ProjectCentreNewActivity.class).getIntExtra("type", 0));
        main.findViewById(R.id.middle_ll6).performClick();
        StartSupport.started(main, WarnActivity.class);
        main.findViewById(R.id.middle_ll7).performClick();
        StartSupport.started(main, PersonalSetActivity.class);
        main.findViewById(R.id.middle_ll8).performClick();
        StartSupport.started(main, OfflineTaskActivity.class);
        main.findViewById(R.id.main_home_message).performClick();
        StartSupport.started(main, AnnouncementActivity.class);
    }
}
