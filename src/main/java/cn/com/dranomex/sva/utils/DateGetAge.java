/*
 * Two steps meant to run in order: first parse the yyyyMMdd text into a Date, then count the
 * completed years up to the device's current date in the default time zone.
 */
package cn.com.dranomex.sva.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Age from a birth date, as the ID number fills the age field.
 */
public class DateGetAge {

    /**
     * Parses a birth date written as yyyyMMdd, e.g. "19900101".
     */
    public Date getDateFramString(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Not lenient, so an impossible date such as "19900231" throws ParseException instead of
        // rolling over into March.
        format.setLenient(false);
        return format.parse(date);
    }

    /**
     * Full years from birthDay to today: one less while this year's birthday is still to come.
     */
    public int getAge(Date birthDay) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDay);
        // Example: a birthday on 15 June checked on 10 June, 34 calendar years later, gives 34
        // here; since June 10 comes before June 15, the result is 33. A birth date in the future
        // gives a negative age.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
