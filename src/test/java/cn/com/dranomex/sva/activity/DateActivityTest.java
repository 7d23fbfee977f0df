/*
 * Checks that the date screen has a DatePicker and that a day set on it reads back unchanged.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertEquals;

import android.widget.DatePicker;

import cn.com.dranomex.sva.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateActivityTest {

    @Test
    public void showsADatePickerToPickADay() {
        DateActivity activity = Robolectric.buildActivity(DateActivity.class).setup().get();
        DatePicker picker = (DatePicker) activity.findViewById(R.id.date_picker);
        // DatePicker months start at 0, so 11 is the twelfth month; the getters give back the same
        // raw values they were given.
        picker.updateDate(2026, 11, 24);
        assertEquals(2026, picker.getYear());
        assertEquals(11, picker.getMonth());
        assertEquals(24, picker.getDayOfMonth());
    }
}
