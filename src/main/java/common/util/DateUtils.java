/*
 * Checks whether a Date falls on Saturday or Sunday.
 */
package common.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 判断日期是否是周末（周六或周日）
     */
    public static boolean isWeekend(Date date) {
        // Uses the default time zone, so an instant near midnight can count as a different day
        // elsewhere.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }
}
