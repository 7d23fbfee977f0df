/*
 * Checks the task form's cascading choices without starting the stub server. Picking the second
 * project must fill in its supervisor, supervisor phone and brokerage, and must make the channel
 * spinner offer that project's channels.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.view.SavSpinnerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskAddActivityTest {

    /**
     * Clicking the SavSpinnerView's spinner shows its options in a PopupWindow. The latest popup's
     * ListView is then clicked at the given position, with the position also used as the item id.
     */
    private static void pick(TaskAddActivity activity, int spinner, int position) {
        ((SavSpinnerView) activity.findViewById(spinner)).getSpinner().performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, position, position);
    }

    /**
     * Each detail row is a layout with a view_content TextView inside, and this reads that inner
     * text.
     */
    private static String content(TaskAddActivity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.view_content)).getText().toString();
    }

    @Test
    public void pickedProjectFillsItsSupervisorAndOffersItsChannels() {
        TaskAddActivity activity = Robolectric.buildActivity(TaskAddActivity.class).setup().get();

        // The project is picked first because the channel list depends on it. Position 1 is the
        // second project.
        pick(activity, R.id.task_project, 1);
        // Position 2 is the third channel of the chosen project.
        pick(activity, R.id.task_channel, 2);

        assertEquals("项目名称1", ((SavSpinnerView) activity.findViewById(R.id.task_project)).getSpinner().getText().toString());
        assertEquals("督导1", content(activity, R.id.task_supervisor));
        assertEquals("15501111111", content(activity, R.id.task_supervisor_tel));
        assertEquals("100", content(activity, R.id.task_brokerage));
        assertEquals("网点12", ((SavSpinnerView) activity.findViewById(R.id.task_channel)).getSpinner().getText().toString());
    }
}
