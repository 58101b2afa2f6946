/*
 * Date and time helpers that convert between millisecond timestamps, Date objects and pattern
 * strings, label a date relative to today (今天, 昨天, 明天 or a weekday), and describe the span between
 * two moments. Parsing goes through stringToDate and stringToLong, which use the device's default
 * zone. Formatting goes through dateToString, which is fixed to Asia/Shanghai; longToDate,
 * longToString and stringToFormatString are layered on top of it. The relative-day checks share a
 * per-thread yyyy-MM-dd SimpleDateFormat kept in DateLocal and created lazily by getDateFormat.
 * Many helpers return 0, null, an empty string or a default label on bad input, while
 * stringToFormatString, getTimeInterval and getMinute let exceptions escape.
 */
package com.brilanor.dxb.ui.kchart.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds only static members (pattern constants, per-thread formatters and stateless helpers), so
 * it is used without an instance.
 */
public class KDateUtil {
    /**
     * Also serves as a type key in getTimeInterval, where it selects the raw millisecond
     * difference instead of a unit count.
     */
    public static final String FORMAT_DATE_TIME_SECOND = "yyyy-MM-dd HH:mm:ss";
    /**
     * Has no separator between the day and the hour, so the hour digits follow the day digits
     * directly; setCarDate reads this shape.
     */
    public static final String FORMAT_DATE_TIME_car = "yyyy-MM-ddHH:mm:ss";
    /**
     * Read by setAirDate; FORMAT_DATE_TIME_ms below holds the same pattern and is the one
     * IsCureentTodayorYesterdayorWeek parses with.
     */
    public static final String FORMAT_DATE_TIME_air = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DATE_TIME_ms = "yyyy-MM-dd HH:mm";
    /**
     * Output shape of both setAirDate and setCarDate.
     */
    public static final String FORMAT_DATE_TIME_order = "MM-dd HH:mm";
    /**
     * hh is the 12-hour clock, so 13:05 renders as 01:05 with no AM/PM marker, unlike the HH
     * patterns around it.
     */
    public static final String FORMAT_MONTH_DAY_TIME = "MM-dd hh:mm";
    public static final String FORMAT_MONTH_DAY_LINE = "HH:mm";
    /**
     * 日期格式
     */
    public static final String FORMAT_DATE_TIME = "MM-dd";
    public static final String FORMAT_MONTH = "MM";
    public static final String FORMAT_ONLY_MONTH_DAY = "M月d日";
    /**
     * 时间格式
     */
    public static final String FORMAT_DATE_TIME1 = "HH:mm:ss";
    public static final String DEFAULT_DATETIME_FORMAT_SEC = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_TIME_MM_dd_HH_ss_dd = "MM-dd HH:mm:ss";

    public static final String FORMAT_YEAR = "yyyy";
    public static final String FORMAT_DATE = "yyyy.MM.dd";
    public static final String FORMAT_TIME = "MM/dd";
    public static final String FORMAT_DATE1_TIME = "yyyy-MM-dd";
    public static final String FORMAT_DATE1_TIME1 = "yyyy/MM/dd";
    public static final String FORMAT_YEAR_MONTH_DAY = "yyyy年MM月dd日";

    /**
     * These three keys are matched with equals in getTimeInterval; any type other than them and
     * FORMAT_DATE_TIME_SECOND yields -1 there.
     */
    public static final String DEFAULT_YEAR = "YEAR";
    public static final String DEFAULT_MONTH = "MONTH";
    public static final String DEFAULT_DATE = "DAY";

    /**
     * Labels a yyyy-MM-dd HH:mm string only when it is not in the past: today, tomorrow or the
     * weekday name. A moment earlier than now gives an empty string, and text that fails to parse
     * gives 今天.
     */
    public static String IsCureentTodayorYesterdayorWeek(String date) {
        String str = "";
        Date date1;
        try {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT_DATE_TIME_ms);
            date1 = format.parse(date);
            // The check uses the full minute-precision instant, so an earlier time on the current
            // day already counts as past and gets no label.
            if (date1.getTime() >= System.currentTimeMillis()) {
                // IsToday and isTomorrow re-parse the same string with yyyy-MM-dd, which only
                // reads the leading date part and ignores the time.
                if (IsToday(date))
                    str = "今天";
                else if (isTomorrow(date))
                    str = "明天";
                else
                    str = getWeek(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // Any ParseException lands here, including one thrown by IsToday or isTomorrow, so
            // unreadable input is labelled as today.
            str = "今天";
        }
        return str;
    }

    /**
     * Builds tomorrow by adding one day to now, which rolls over month and year ends. It then
     * compares the parsed date's calendar fields with that day through isSameDay.
     */
    private static boolean isTomorrow(String date) throws ParseException {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, 1);
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDateFormat().parse(date));
        return isSameDay(cal, next);
    }

    /**
     * Compares the parsed date's year and day-of-year with those of now in the default zone.
     * Differing years always give false, so the day-of-year difference is only checked within one
     * year. Throws ParseException when the leading yyyy-MM-dd part can't be read.
     */
    public static boolean IsToday(String date) throws ParseException {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        Date date1 = getDateFormat().parse(date);
        cal.setTime(date1);

        if (cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);
            if (diffDay != 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike IsCureentTodayorYesterdayorWeek, this accepts past dates and has no tomorrow branch,
     * so any date other than today or yesterday gets its weekday name, future dates included.
     */
    public static String IsTodayorYesterdayorWeek(String date) {
        String str = "";
        try {
            if (IsToday(date))
                str = "今天";
            else if (IsYesterday(date))
                str = "昨天";
            else
                str = getWeek(date);
        } catch (ParseException e) {
            e.printStackTrace();
            str = "今天";
        }
        return str;
    }

    /**
     * True only when the date is exactly one day before today.
     */
    public static boolean IsYesterday(String date) throws ParseException {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);
        // The calendar is stepped back one day before its year is read, which keeps the year check
        // correct across a new year: on the first day of a year, pre already holds the previous
        // year's last day.
        pre.add(Calendar.DAY_OF_YEAR, -1);
        Calendar cal = Calendar.getInstance();
        Date date1 = getDateFormat().parse(date);
        cal.setTime(date1);
        if (cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);
            if (diffDay != 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Same test as IsToday: true when the parsed yyyy-MM-dd date falls on the current local day.
     */
    public static boolean isSameData(String date) throws ParseException {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        Date date1 = getDateFormat().parse(date);
        cal.setTime(date1);

        if (cal.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);
            if (diffDay != 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 判断两个毫秒时间戳字符串是否为同一天
     */
    public static boolean isSameData(String firstTime, String secondTime) {
        try {
            Calendar firstCal = Calendar.getInstance();
            Calendar secondCal = Calendar.getInstance();
            SimpleDateFormat firstFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat secondFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            // new Long throws NumberFormatException for null or non-numeric text, and the catch
            // turns that into false.
            Long firstLong = new Long(firstTime);
            Long secondLong = new Long(secondTime);
            // Formatting and re-parsing with a seconds pattern drops the milliseconds but not the
            // calendar day, which isSameDay then compares in the default zone.
            String firstStr = firstFormat.format(firstLong);
            String secondStr = secondFormat.format(secondLong);
            Date firstDate = firstFormat.parse(firstStr);
            Date secondDate = secondFormat.parse(secondStr);
            firstCal.setTime(firstDate);
            secondCal.setTime(secondDate);
            return isSameDay(firstCal, secondCal);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param date
     * @return long
     * @Title: dateToLong
     * @Description: 将Date装换成long记录毫秒
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * @param date
     * @return String
     * @Title: dateToString
     * @Description: 将Date装换成字符串
     */
    public static String dateToString(Date date, String format) {
        SimpleDateFormat format1 = new SimpleDateFormat(format);
        // Pins the output zone to Asia/Shanghai whatever the device zone is, so longToDate,
        // longToString and stringToFormatString all render Shanghai wall-clock time.
        format1.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format1.format(date);
    }

    /**
     * @return SimpleDateFormat
     * @Title: getDateFormat
     * @Description: 获取当前线程的yyyy-MM-dd格式SimpleDateFormat
     */
    public static SimpleDateFormat getDateFormat() {
        // Creates one formatter per thread on first use, because a SimpleDateFormat keeps mutable
        // state while parsing. DateLocal has no initial value, so this null check is what fills
        // it.
        if (DateLocal.get() == null) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    /**
     * 计算两个时间段之间相差的天数
     *
     * @param date1
     * @param date2
     * @return
     */
    public static long getDateCount(long date1, long date2) {

        // Integer division truncates toward zero and the sign follows date1 - date2: 36 hours
        // gives 1 and minus 36 hours gives -1. The divisor 86,400,000 fits in int.
        return (date1 - date2) / (1000 * 60 * 60 * 24);
    }

    /**
     * Per-thread formatters in the default locale and zone; initialValue gives each thread its own
     * instance on its first get.
     */
    public static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    public static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * 计算两个yyyy-MM-dd HH:mm格式时间之间的间隔，返回天、小时、分、秒的描述
     *
     * @param date1
     * @param date2
     * @return
     */
    public static String getDistanceTime(String date1, String date2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date one;
        Date two;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        try {
            // DateFormat.parse reads only as much text as the pattern needs, so any seconds in the
            // input are ignored and sec always ends up 0.
            one = df.parse(date1);
            two = df.parse(date2);

            long time1 = one.getTime();
            long time2 = two.getTime();
            long diff;
            // The order of the two arguments doesn't matter, because only the absolute span is
            // split into units.
            if (time1 < time2) {
                diff = time2 - time1;
            } else {
                diff = time1 - time2;
            }
            // Each unit subtracts the larger units already taken. Example: 10:00 to 11:30 on the
            // next day is 91,800,000 ms, which gives day 1, hour 25-24=1, min 1530-1440-60=30 and
            // the text 1天1小时30分.
            day = diff / (24 * 60 * 60 * 1000);
            hour = (diff / (60 * 60 * 1000) - day * 24);
            min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        } catch (ParseException e) {
            // If either parse fails, all four fields stay 0 and the method returns an empty
            // string.
            e.printStackTrace();
        }
        StringBuilder longTime = new StringBuilder();

        // Zero units are skipped, so equal times give an empty string and a span of exactly one
        // day gives just 1天.
        if (day != 0) {
            longTime.append(day + "天");
        }
        if (hour != 0) {
            longTime.append(hour + "小时");
        }
        if (min != 0) {
            longTime.append(min + "分");
        }
        if (sec != 0) {
            longTime.append(sec + "秒");
        }
        return longTime.toString();

    }

    /**
     * 计算两个毫秒时间戳之间的间隔，返回天、小时、分、秒的描述
     *
     * @param date1
     * @param date2
     * @return
     */
    public static String getDistanceLongTime(long date1, long date2) {
        // Same breakdown as getDistanceTime on raw milliseconds, so seconds can appear here;
        // leftover milliseconds are dropped. Example: 3,661,000 ms gives hour 1, min 61-60=1 and
        // sec 3661-3600-60=1, that is 1小时1分1秒.
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        long time1, time2;
        time1 = date1;
        time2 = date2;
        long diff;
        if (time1 < time2) {
            diff = time2 - time1;
        } else {
            diff = time1 - time2;
        }
        day = diff / (24 * 60 * 60 * 1000);
        hour = (diff / (60 * 60 * 1000) - day * 24);
        min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        StringBuilder longTime = new StringBuilder();

        if (day != 0) {
            longTime.append(day + "天");
        }
        if (hour != 0) {
            longTime.append(hour + "小时");
        }
        if (min != 0) {
            longTime.append(min + "分");
        }
        if (sec != 0) {
            longTime.append(sec + "秒");
        }
        return longTime.toString();

    }

    public static String setAirDate(String cDate) {
        // Text that doesn't parse gives 0, which then renders as the epoch in Shanghai time, 01-01
        // 08:00.
        long longDate = stringToLong(cDate, FORMAT_DATE_TIME_air);
        return longToString(longDate, FORMAT_DATE_TIME_order);
    }

    public static String setCarDate(String cDate) {
        // Same as setAirDate but reads the separator-less FORMAT_DATE_TIME_car shape.
        long longDate = stringToLong(cDate, FORMAT_DATE_TIME_car);
        return longToString(longDate, FORMAT_DATE_TIME_order);
    }

    /**
     * 将毫秒时间戳字符串转换为Date（精确到秒）
     *
     * @param cc_time
     * @return
     */
    public static Date timet(String cc_time) {
        // Formatting and re-parsing with a seconds pattern drops the milliseconds from the
        // timestamp. Text that isn't a number becomes 0 through toLong and yields the epoch.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
        long lcc_time = toLong(cc_time);
        String times = formatter.format(new Date(lcc_time));
        Date curDate = null;
        try {
            curDate = formatter.parse(times);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return curDate;

    }

    public static long toLong(String timeStr) {
        long timeLong = 0;
        try {
            // Any failure, null or non-numeric text included, is swallowed and returns 0.
            timeLong = Long.parseLong(timeStr);
        } catch (Exception e) {
        }

        return timeLong;
    }

    public static Date getTomorrow(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar is lenient by default, so stepping past a month's last day rolls into the next
        // month (the 31st of January becomes the 1st of February). The time of day is kept.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        return calendar.getTime();
    }

    /**
     * @param date
     * @return long
     * @Title: longToDate
     * @Description: 将long装换成字符串
     */
    public static String longToDate(long date, String format) {
        return dateToString(new Date(date), format);
    }

    /**
     * Like longToDate, but renders New York wall-clock time instead of Shanghai time.
     */
    public static String longToDateUS(long date, String format) {
        Date date0 = new Date(date);
        SimpleDateFormat format1 = new SimpleDateFormat(format);
        format1.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        return format1.format(date0);
    }

    public static String longToString(long time, String formatType) {
        return longToDate(time, formatType);
    }

    /**
     * @param s
     * @param format
     * @return String
     * @Title: stringToFormatString
     * @Description: 将毫秒时间戳字符串装换成指定格式的字符串
     */
    public static String stringToFormatString(String s, String format) {
        // Long.parseLong throws NumberFormatException on non-numeric text, and unlike toLong
        // nothing catches it here.
        long l = Long.parseLong(s);
        return longToString(l, format);
    }


    /**
     * @param date
     * @param dateFormat
     * @return Date
     * @Title: StringToDate
     * @Description: 将字符串装换成Date
     */
    public static Date stringToDate(String date, String dateFormat) {
        // Parses in the device's default zone, while dateToString formats in Asia/Shanghai.
        // Returns null when parsing fails.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        Date d = null;
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * @param dateTime
     * @param format
     * @return long
     * @Title: stringToLong
     * @Description: 将字符串装换成long
     */
    public static long stringToLong(String dateTime, String format) {
        Date date = stringToDate(dateTime, format);
        // A failed parse returns 0, which can't be told apart from input that is exactly the
        // epoch.
        if (date == null) {
            return 0;
        } else {
            long l = dateToLong(date);
            return l;
        }
    }

    /**
     * Backing store for getDateFormat; it starts empty on every thread.
     */
    public static final ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<>();

    /**
     * 当天为所在月份的最后一天时返回下个月的月份，否则返回当前月份
     */
    public static String getNowDateTime() {

        Date date = new Date();
        // M is unpadded and dd is two digits, so the day is compared as text with 30, 31 or
        // February's length. Example: on the last day of April the text is 4,30 and the method
        // returns 5; on any other April day it returns 4.
        String result = new SimpleDateFormat("M,dd").format(date);
        String[] str = result.split(",");
        int day = 0;
        switch (str[0]) {
            case "1":// 31
                day = 31;
                if (str[1].equals(day + ""))
                    return "2";
                else
                    return str[0];
            case "3":// 31
                day = 31;
                if (str[1].equals(day + ""))
                    return "4";
                else
                    return str[0];
            case "4":// 30
                day = 30;
                if (str[1].equals(day + ""))
                    return "5";
                else
                    return str[0];
            case "5":// 31
                day = 31;
                if (str[1].equals(day + ""))
                    return "6";
                else
                    return str[0];
            case "6":// 30
                day = 30;
                if (str[1].equals(day + ""))
                    return "7";
                else
                    return str[0];
            case "7":// 31
                day = 31;
                if (str[1].equals(day + ""))
                    return "8";
                else
                    return str[0];
            case "8":// 31
                day = 31;
                if (str[1].equals(day + ""))
                    return "9";
                else
                    return str[0];
            case "9":// 30
                day = 30;
                if (str[1].equals(day + ""))
                    return "10";
                else
                    return str[0];
            case "10":// 31
                day = 31;
                if (str[1].equals(day + ""))
                    return "11";
                else
                    return str[0];
            case "11":// 30
                day = 30;
                if (str[1].equals(day + ""))
                    return "12";
                else
                    return str[0];
            // December is compared against 31, so only the 31st returns "1".
            case "12":// 31
                day = 31;
                if (str[1].equals(day + ""))
                    return "1";
                else
                    return str[0];
            // February is compared against its actual length, so in a leap year only the 29th
            // returns "3".
            case "2":// 28,闰年29月
                day = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
                if (str[1].equals(day + ""))
                    return "3";
                else
                    return str[0];

            // Not reached for months 1 to 12, since each of them has a case.
            default:
                return str[0];
        }
    }

    public static ArrayList<Date> getDates(long minDate, long maxDate) {
        // Returns null unless both values are at least 0. Otherwise it returns a two-element list
        // of min then max, with no check of their order.
        ArrayList<Date> list =null;
        if(minDate > -1 && maxDate > -1) {
            Date min_date = new Date(minDate);
            Date max_date = new Date(maxDate);

            list = new ArrayList<>();
            list.add(min_date);
            list.add(max_date);
        }
        return list;
    }

    public static long getTimeInterval(String minTime, String maxTimet, String type) {
        // Both strings are millisecond timestamps, and Long.parseLong throws on non-numeric text.
        // The signed difference is divided by a fixed unit length (a 365-day year, a 30-day month
        // or a 24-hour day) and truncated; FORMAT_DATE_TIME_SECOND returns the raw milliseconds.
        long result = -1;
        long min_date = Long.parseLong(minTime);
        long max_date = Long.parseLong(maxTimet);
        long difference = max_date - min_date;
        if (type.equals(DEFAULT_YEAR)) {
            // The long literal keeps the year and month divisors in long, since 1000*60*60*24*365
            // is 31,536,000,000, beyond int range; the day divisor 86,400,000 fits in int.
            result = difference / (1000L * 60 * 60 * 24 * 365);
        } else if (type.equals(DEFAULT_MONTH)) {
            result = difference / (1000L * 60 * 60 * 24 * 30);
        } else if (type.equals(DEFAULT_DATE)) {
            result = difference / (1000 * 60 * 60 * 24);
        } else if (type.equals(FORMAT_DATE_TIME_SECOND)) {
            result = difference;
        }
        return result;
    }

    public static String getTimeIntervalStr(String minTime, String maxTimet, String type) {
        // The thresholds below treat timeInterval as milliseconds, which holds only when type is
        // FORMAT_DATE_TIME_SECOND.
        String str = "";
        int min_Date = getDay(minTime);
        int max_Date = getDay(maxTimet);
        long timeInterval = getTimeInterval(minTime, maxTimet, type);
        // Example: 90 minutes is 5,400,000 ms, giving day 0, hour 1 and the label 1小时前, while 45
        // seconds gives mins 0 and 刚刚. Between 24 and 48 elapsed hours gives 昨天, however the
        // calendar days fall.
        int day = (int) (timeInterval / (1000 * 60 * 60 * 24));
        // minTime is replaced by its yyyy-MM-dd HH:mm:ss text in Shanghai time, so the fixed
        // substring offsets of getHour, getMonth, getDay and getMinute line up.
        minTime = stringToFormatString(minTime, FORMAT_DATE_TIME_SECOND);
        if (day == 0) {
            // If minTime is later than maxTimet the interval is negative. Truncation toward zero
            // keeps day at 0 for less than a day, so a negative hour or minute count falls through
            // to the bare clock time, and under a minute either way still reads 刚刚.
            int hour = (int) (timeInterval / (1000 * 60 * 60));
            if (hour == 0) {
                int mins = (int) (timeInterval / (1000 * 60));
                if (mins == 0) {
                    str = "刚刚";
                } else if (mins > 0) {
                    str = mins + "分钟前";
                } else
                    str = getHour(minTime) + ":" + getMinute(minTime);

            } else if (hour > 0) {
                str = hour + "小时前";
            } else
                str = getHour(minTime) + ":" + getMinute(minTime);
        } else if (day == 1) {
            // getHour returns an int, so the hour is not zero-padded (9:05), while getMinute keeps
            // both digits.
            str = "昨天  " + getHour(minTime) + ":" + getMinute(minTime);
        } else {
            // Reached for two or more days, or for a negative span of a day or more, and shows
            // month and day without padding.
            str = getMonth(minTime) + "月" + getDay(minTime) + "日" + getHour(minTime) + ":" + getMinute(minTime);
        }
        return str;
    }

    public static String getTimeIntervalStr1(String minTime, String maxTimet, String type) {
        // Labels by calendar day rather than elapsed time, so 23:50 compared with 00:10 on the
        // next day reads 昨天 even though only twenty minutes passed.
        String str = "";
        int min_Date = getDay(minTime);
        int max_Date = getDay(maxTimet);
        long timeInterval = getTimeInterval(minTime, maxTimet, type);
        // Days between the two calendar dates, each taken at its local midnight.
        int day = (int) getDateCount(stringToLong(stringToFormatString(maxTimet, FORMAT_DATE1_TIME), FORMAT_DATE1_TIME),
                stringToLong(stringToFormatString(minTime, FORMAT_DATE1_TIME), FORMAT_DATE1_TIME));
        minTime = stringToFormatString(minTime, FORMAT_DATE_TIME_SECOND);
        if (day == 0) {
            str = "今天  " + getHour(minTime) + ":" + getMinute(minTime);
        } else if (day == 1) {
            str = "昨天  " + getHour(minTime) + ":" + getMinute(minTime);
        } else {
            str = getMonth(minTime) + "月" + getDay(minTime) + "日" + "  " + getHour(minTime) + ":" + getMinute(minTime);
        }
        return str;
    }

    public static int getYear(String time) {
        // These readers take fields at the fixed offsets of yyyy-MM-dd HH:mm:ss text. Short, null
        // or non-numeric input falls back to 1970 here, to 0 for the hour and to 1 for month and
        // day.
        int result = 1970;
        try {
            result = Integer.parseInt(time.substring(0, 4));
        } catch (Exception e) {
            result = 1970;
        }
        return result;
    }

    public static int getHour(String time) {
        int result = 0;
        try {
            result = Integer.parseInt(time.substring(11, 13));
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    public static String getMinute(String time) {
        // Unlike the other field readers this has no fallback: text shorter than 16 characters
        // throws StringIndexOutOfBoundsException, and null throws NullPointerException.
        String result = time.substring(14, 16);
        return result;
    }

    public static int getMonth(String time) {
        int result = 1;
        try {
            result = Integer.parseInt(time.substring(5, 7));
        } catch (Exception e) {
            result = 1;
        }
        return result;
    }

    public static int getDay(String time) {
        int result = 1;
        try {
            result = Integer.parseInt(time.substring(8, 10));
        } catch (Exception e) {
            result = 1;
        }
        return result;
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        // A null on either side gives false. Each calendar is read in its own zone, so calendars
        // set to different zones compare their own local days.
        return cal1 != null && cal2 != null && cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }


    public static long getStringToDate(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // date starts as now, so a parse failure returns the current time in milliseconds instead
        // of an error.
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static String getWeek(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            // On a parse failure the calendar keeps the current time, so today's weekday is
            // returned.
            cal.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        String week = "周";
        // DAY_OF_WEEK is always one of the seven constants, so the result is 周 plus one character;
        // Monday, for example, gives 周一.
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                week += "一";
                break;
            case Calendar.TUESDAY:
                week += "二";
                break;
            case Calendar.WEDNESDAY:
                week += "三";
                break;
            case Calendar.THURSDAY:
                week += "四";
                break;
            case Calendar.FRIDAY:
                week += "五";
                break;
            case Calendar.SATURDAY:
                week += "六";
                break;
            case Calendar.SUNDAY:
                week += "日";
                break;
        }
        return week;
    }

    public static String getNowTimeIntervalStr(String minTime) {
        // Labels minTime against the current time using the calendar-day rules of
        // getTimeIntervalStr1.
        long currentTime = System.currentTimeMillis();
        String currentTimeStr = Long.toString(currentTime);
        return getTimeIntervalStr1(minTime, currentTimeStr, FORMAT_DATE_TIME_SECOND);
    }

    public static boolean isDaylight(TimeZone tz, Date date) {
        // The first check short-circuits, so a zone without daylight-saving rules returns false
        // without looking at the date.
        return tz.useDaylightTime() && tz.inDaylightTime(date);
    }
}
