/*
 * Checks that trimOne removes all leading and trailing commas, keeps inner ones, and returns an
 * empty string when only commas are given.
 */
package cn.com.dranomex.sva.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void trimOneStripsEveryLeadingAndTrailingComma() {
        assertEquals("a,b", StringUtil.trimOne(",,a,b,"));
        assertEquals("", StringUtil.trimOne(",,,"));
    }
}
