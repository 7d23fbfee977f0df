/*
 * Drives the personal page of NewMainActivity against the shared SurveyServer: showing the user,
 * replacing the avatar by picking and cropping a picture, clearing the cache, and logging out.
 * Results are read from the page's views, from the SweetAlert dialog shown last, from the login
 * user held by SvaApplication and from the config preferences. Outgoing intents are caught through
 * the Robolectric shadow of the activity and answered with receiveResult, which delivers the
 * replies the gallery and crop screens would give.
 */
package cn.com.dranomex.sva.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.StartSupport;
import cn.com.dranomex.sva.activity.LoginActivity;
import cn.com.dranomex.sva.activity.NewMainActivity;
import cn.com.dranomex.sva.bean.AnswerBean;
import cn.com.dranomex.sva.utils.NetTool;
import cn.com.dranomex.sva.utils.SvaApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class HomeNewPersonFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        SurveyServer.startShared();
    }

    @Test
    public void showsTheUserAndTheAppVersion() throws Exception {
        NewMainActivity main = StartSupport.openMain();
        final TextView name = (TextView) main.findViewById(R.id.person_name_text);

        // The user's name arrives from the server, so it is awaited; the version text is already
        // in place and is read at once.
        StartSupport.waitFor(() -> "演示调查员".equals(name.getText().toString()));
        assertEquals("当前版本:V1.0", ((TextView) main.findViewById(R.id.person_update_text)).getText().toString());
    }

    @Test
    public void aCroppedPictureBecomesTheAvatar() throws Exception {
        NewMainActivity main = StartSupport.openMain();
        main.findViewById(R.id.person_icon_image).performClick();
        // Running the main looper lets the chooser dialog fragment, found by its tag "123", attach
        // before its view is used.
        shadowOf(Looper.getMainLooper()).idle();
        // the second choice: a picture from the gallery, then cropped
        ((AlertDiaFragment) main.getFragmentManager().findFragmentByTag("123")).getView().findViewById(R.id.fag_tv2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The gallery choice must ask for content with ACTION_GET_CONTENT, as a request for a
        // result.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A content uri is returned as the picked image, and the activity must answer it with a
        // second request for a result, the crop, which is read next.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // A 150 by 150 bitmap filled with red is returned under the "data" extra as the crop's
        // result.
        Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Running the looper again lets the upload dialog, under the same tag, appear before its
        // first choice is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // the round picture is offered for upload
        ((AlertDiaFragment) main.getFragmentManager().findFragmentByTag("123")).getView().findViewById(R.id.fag_tv1).performClick();

        // The upload goes to the server, so the avatar is awaited until it is non-empty; it must
        // then point into the server's upload folder under NetTool.host.
        StartSupport.waitFor(() -> !SvaApplication.getInstance().getLoginUser().getAvatar().isEmpty());
        assertTrue(SvaApplication.getInstance().getLoginUser().getAvatar().startsWith("http://" + NetTool.host + "/smgk/upload/"));
        assertEquals("头像上传成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
    }

    @Test
    public void clearingTheCacheRemovesTheOfflineData() throws Exception {
        NewMainActivity main = StartSupport.openMain();
        main.findViewById(R.id.person_clear).performClick();
        // A confirmation must appear before anything is removed; pressing its confirm button
        // starts the clearing, and its finishing title is awaited.
        assertEquals("请是否确定清空缓存", StartSupport.dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        StartSupport.waitFor(() -> "清理完成".equals(StartSupport.dialogTitle()));
    }

    @Test
    public void clearingIsRefusedWhileAnAnswerWaitsForUpload() throws Exception {
        NewMainActivity main = StartSupport.openMain();
        // An answer with state 1, owned by the logged-in user, is saved first; while it exists the
        // clear must be refused, with the dialog's content text giving the reason.
        AnswerBean answer = new AnswerBean();
        answer.setUid(SvaApplication.getInstance().getLoginUser().getUid());
        answer.setState(1);
        answer.save();

        main.findViewById(R.id.person_clear).performClick();
        assertEquals("您还有未上传的离线数据，无法清空缓存",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
    }

    @Test
    public void loggingOutForgetsTheUserAndShowsTheLogin() throws Exception {
        NewMainActivity main = StartSupport.openMain();
        main.findViewById(R.id.person_logout).performClick();

        StartSupport.started(main, LoginActivity.class);
        // Logout must leave the stored sn as an empty string rather than remove it (a missing key
        // would return the null default and fail), and must reset the login user's uid to 0.
        assertEquals("", SvaApplication.getInstance().getConfigSharePreferences().getString("sn", null));
        assertEquals(0, SvaApplication.getInstance().getLoginUser().getUid());
    }
}
