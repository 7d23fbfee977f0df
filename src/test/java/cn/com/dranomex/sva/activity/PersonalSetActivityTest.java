/*
 * Checks that toggling the location row on the personal settings screen changes only the checkbox
 * until save is pressed, and that saving writes the "PersonalSetLocationBoo" flag to the "dy"
 * preferences.
 */
package cn.com.dranomex.sva.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import cn.com.dranomex.sva.R;
import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalSetActivityTest {

    @Test
    public void aToggledRowIsKeptOnlyWhenSaved() {
        PersonalSetActivity activity = Robolectric.buildActivity(PersonalSetActivity.class).setup().get();
        // A click anywhere on the row toggles its checkbox.
        activity.findViewById(R.id.location_set).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.location_set_check)).isChecked());
        // Read with a default of false, so a flag that was never written counts as not kept.
        assertFalse((Boolean) SharedPreferenceUtil.getData(activity, "dy", "PersonalSetLocationBoo", false));

        activity.findViewById(R.id.save_personalset_button).performClick();
        assertTrue((Boolean) SharedPreferenceUtil.getData(activity, "dy", "PersonalSetLocationBoo", false));
    }
}
