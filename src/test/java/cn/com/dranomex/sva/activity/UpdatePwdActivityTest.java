/*
 * Checks only that UpdatePwdActivity is declared, so that the package manager resolves an explicit
 * intent to it, and that it can be created, started and resumed without throwing.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {

    @Test
    public void thePasswordScreenOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePwdActivity.class);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // resolveActivity returns null for an activity that isn't declared, which would make this
        // line throw instead of comparing names.
        assertEquals(UpdatePwdActivity.class.getName(), info.activityInfo.name);

        Robolectric.buildActivity(UpdatePwdActivity.class, intent).setup();
    }
}
