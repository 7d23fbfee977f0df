/*
 * Checks that getAge counts a year only once that year's birthday has been reached. It uses a date
 * parsed by getDateFramString from a yyyyMMdd string that is exactly thirty years back, and a
 * second one a day later.
 */
package cn.com.dranomex.sva.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateGetAgeTest {

    @Test
    public void ageCountsOnlyBirthdaysAlreadyReached() throws Exception {
        DateGetAge dateGetAge = new DateGetAge();
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        String today = new SimpleDateFormat("yyyyMMdd").format(birth.getTime());
        // One day later puts the thirtieth birthday tomorrow, so the age is still 29.
        birth.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow = new SimpleDateFormat("yyyyMMdd").format(birth.getTime());

        assertEquals(30, dateGetAge.getAge(dateGetAge.getDateFramString(today)));
        assertEquals(29, dateGetAge.getAge(dateGetAge.getDateFramString(tomorrow)));
    }
}
