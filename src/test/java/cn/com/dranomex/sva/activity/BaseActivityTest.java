/*
 * Checks that a permission the user refused before is explained and then asked for again. The
 * shadow package manager is told to show a rationale for CAMERA, LoginActivity is started, and its
 * first started intent has to target the permission library's PermissionActivity. Creating that
 * activity shows a rationale dialog, and confirming it has to start PermissionActivity once more.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void aOnceDeniedPermissionIsExplainedAndAskedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // With a rationale due, the permission screen shows its explanation dialog instead of
        // asking straight away.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();

        Intent ask = shadowOf(login).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // A non-null resolve shows the manifest declares PermissionActivity; without that entry
        // the intent could not be started on a device.
        assertNotNull(app.getPackageManager().resolveActivity(ask, 0));
        // create() alone is enough for the permission screen to ask and show its rationale dialog.
        Robolectric.buildActivity(PermissionActivity.class, ask).create();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(PermissionActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Reset so the flag does not carry over to anything that runs later in the same
        // environment.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", false);
        controller.destroy();
    }
}
