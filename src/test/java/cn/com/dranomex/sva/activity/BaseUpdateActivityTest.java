/*
 * Checks that BaseUpdateActivity.addProgress fills the update bar by exactly the given value over
 * the given time and shows its message, waiting on the bar because the steps run over time.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseUpdateActivityTest {

    @Test
    public void aStepFillsTheBarByExactlyItsValue() throws Exception {
        BaseUpdateActivity update = Robolectric.buildActivity(BaseUpdateActivity.class).setup().get();
        final ProgressBar bar = (ProgressBar) update.findViewById(R.id.update_progressBar);
        // 50 over 300 ms: three steps of 16, then the 2 the steps left over
        update.addProgress(50, 300, "加载0");
        // Equality rather than at-least, so a bar that stops short of 50 or runs past it keeps the
        // condition false.
        StartSupport.waitFor(() -> bar.getProgress() == 50);
        assertEquals("加载0", ((TextView) update.findViewById(R.id.update_msg)).getText().toString());
    }
}
