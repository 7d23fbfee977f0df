/*
 * Checks that SharedPreferenceUtil stores int, boolean and String values under a named preferences
 * file and key, and returns each with its type. A missing key falls back to the given default, and
 * removing one key leaves the same key in another file untouched.
 */
package cn.com.dranomex.sva.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.com.dranomex.sva.utils.sharedperfer.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilTest {

    @Test
    public void shortQuestionStateIsKeptPerTaskAndFileWithItsType() {
        Context c = RuntimeEnvironment.getApplication();
        // As the short questionnaire keeps its page, its done flag and its ukey per task.
        SharedPreferenceUtil.saveData(c, "short_question", "1" + 12, 3);
        SharedPreferenceUtil.saveData(c, "short_question", "12", true);
        SharedPreferenceUtil.saveData(c, "short_question", "ukey12", "u-1");
        SharedPreferenceUtil.saveData(c, "dy", "ukey12", "other file");

        assertEquals(3, (int) SharedPreferenceUtil.getData(c, "short_question", "1" + 12, 0));
        assertEquals(true, (boolean) SharedPreferenceUtil.getData(c, "short_question", "12", false));
        assertEquals("u-1", SharedPreferenceUtil.getData(c, "short_question", "ukey12", ""));
        // Task 13 has no saved page, so the default 0 comes back.
        assertEquals(0, (int) SharedPreferenceUtil.getData(c, "short_question", "1" + 13, 0));

        SharedPreferenceUtil.removeData(c, "short_question", "1" + 12);
        assertEquals(0, (int) SharedPreferenceUtil.getData(c, "short_question", "1" + 12, 0));
        // The removal only affected short_question, so the same key in the dy file keeps its
        // value.
        assertEquals("other file", SharedPreferenceUtil.getData(c, "dy", "ukey12", ""));
    }
}
