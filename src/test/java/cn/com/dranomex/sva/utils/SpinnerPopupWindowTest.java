/*
 * Checks that SpinnerPopupWindow, built from ProjectBeans and a list type, shows them in a
 * ListView as its content. Clicking a row hands the listener the project's name, the row position
 * and that type, and dismisses the popup.
 */
package cn.com.dranomex.sva.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import cn.com.dranomex.sva.bean.ProjectBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpinnerPopupWindowTest {

    @Test
    public void pickedProjectIsPassedOnByNameWithItsPositionAndTheListType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProjectBean first = new ProjectBean();
        first.setName("项目名称0");
        ProjectBean second = new ProjectBean();
        second.setName("项目名称1");
        final String[] picked = new String[1];
        // The last argument, 1, is the type that onItemClick receives back.
        SpinnerPopupWindow popup = new SpinnerPopupWindow(activity, Arrays.asList(first, second), 1);
        popup.showAt(new int[]{0, 40}, 200, 40);
        // The listener is set after showing and is still the one used on click.
        popup.setItemClickListener(new IDropdownItemClickListener() {
            @Override
            public void onItemClick(String address, int position, int type) {
                picked[0] = address + "/" + position + "/" + type;
            }
        });

        ListView list = (ListView) popup.getContentView();
        // Clicks row 1, the second project, so the expected text is its name, position 1 and type
        // 1.
        list.performItemClick(null, 1, 1);

        assertEquals("项目名称1/1/1", picked[0]);
        assertEquals(false, popup.isShowing());
    }
}
