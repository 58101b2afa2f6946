package com.brilanor.dxb.ui.kchart.util;

import android.text.TextUtils;

import com.github.mikephil.charting.data.FenshiBean;

import app.util.AppUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 补足当日数据不存在分时数据，根据最后一条数据的时间查找没填补的分时时间段，数据保持最后一条数据
 */
public class OneDayFenshiDataManager {
    public static final String formatType = "yyyyMMddHHmm";
    public static final String formatHM = "HHmm";


    //某时刻之前的分钟数据没有的填充数据
    public static void addDataFront(List<FenshiBean.DataBean.ListBean> listBeans, FenshiBean.DataBean.ListBean currentBean) {
        // The 09:30 anchor is built from the first bean's own key, so the filled range always
        // starts on that bean's date.
        Date currentDate = longToDate(get930(currentBean.klineKey));
        // Gap in whole minutes from 09:30 to the first bean, e.g. first key 202401021005 gives 35.
        int distanceMins = getDistanceMins(currentDate, longToDate(currentBean.klineKey));
        FenshiBean.DataBean.ListBean newListBean = new FenshiBean.DataBean.ListBean();
        // The 09:30 slot is always added, even when the first bean is itself at 09:30;
        // completeData then skips that bean via isHeader.
        newListBean.klineKey = get930(currentBean.klineKey);
        newListBean.avgPrice = currentBean.avgPrice;
        newListBean.time =AppUtils.INSTANCE.parseTimeToSeconds(String.valueOf(newListBean.klineKey));
        newListBean.price = currentBean.price;
        newListBean.volume = currentBean.volume;
        listBeans.add(newListBean);
        if (distanceMins > 1) {
            // Minutes 1 to distanceMins-1 are filled, so the first real bean's own minute is left
            // for the caller to add.
            for (int i = 1; i < distanceMins; i++) {
                String nextHM = getNextHM(currentDate, i);
                boolean belongCalendar = belongCalendar(nextHM);
                // Minutes strictly between 12:00 and 13:00 are skipped; 12:00 and 13:00 themselves
                // are still filled.
                if (!belongCalendar) {
                    FenshiBean.DataBean.ListBean newListBean2 = new FenshiBean.DataBean.ListBean();
                    newListBean2.avgPrice = currentBean.avgPrice;
                    newListBean2.price = currentBean.price;
                    newListBean2.volume = currentBean.volume;
                    newListBean2.klineKey = getNextTime(currentDate, i);
                    newListBean2.time = AppUtils.INSTANCE.parseTimeToSeconds(String.valueOf(newListBean2.klineKey));
                    listBeans.add(newListBean2);
                }
            }
        }

    }

    //某时刻之后的分钟数据没有的填充数据
    public static void addDataBehind(List<FenshiBean.DataBean.ListBean> listBeans, FenshiBean.DataBean.ListBean currentBean, FenshiBean.DataBean.ListBean nextBean) {
        // Each filler copies price, average price and volume from the earlier bean until the next
        // real bean.
        Date currentDate = longToDate(currentBean.klineKey);
        int distanceMins = getDistanceMins(currentDate, longToDate(nextBean.klineKey));
        // The real bean goes in before its gap fillers, which keeps the output in time order.
        listBeans.add(currentBean);
        if (distanceMins > 1) {
            for (int i = 1; i < distanceMins; i++) {
                String nextHM = getNextHM(currentDate, i);
                boolean belongCalendar = belongCalendar(nextHM);
                if (!belongCalendar) {
                    FenshiBean.DataBean.ListBean newListBean = new FenshiBean.DataBean.ListBean();
                    newListBean.avgPrice = currentBean.avgPrice;
                    newListBean.price = currentBean.price;
                    newListBean.volume = currentBean.volume;
                    newListBean.klineKey = getNextTime(currentDate, i);
                    newListBean.time = AppUtils.INSTANCE.parseTimeToSeconds(String.valueOf(newListBean.klineKey));
                    listBeans.add(newListBean);
                }
            }
        }
    }

    /**
     * Keeps the date of the key and sets the time to 09:30, e.g. 202401021447 becomes
     * 202401020930.
     */
    public static long get930(long currentBeanKey) {
        Date currentTimeBean = longToDate(currentBeanKey);
        //取930
        currentTimeBean.setHours(9);
        currentTimeBean.setMinutes(30);
        long times3 = Long.parseLong(new SimpleDateFormat(formatType).format(currentTimeBean));
        return times3;
    }

    /**
     * 把long字符串类型转换日期对象
     */
    public static Date longToDate(long time) {
        // Zero, or any key that does not parse as yyyyMMddHHmm, gives null; callers that
        // dereference the result will throw.
        if (0 == time) {
            return null;
        }
        DateFormat df = new SimpleDateFormat(formatType);
        Date newDate = null;
        try {
            newDate = df.parse(String.valueOf(time));
        } catch (Exception e) {
            return null;
        }
        return newDate;
    }

    /**
     * 计算两个时间相差的分钟数
     */
    public static int getDistanceMins(Date currentDate, Date nextDate) {
        int min = 0;
        try {
            long currentTime = currentDate.getTime();
            long nextTime = nextDate.getTime();
            long diff;
            // Order of the two dates does not matter; the result is the absolute gap, truncated to
            // whole minutes.
            if (currentTime < nextTime) {
                diff = nextTime - currentTime;
            } else {
                diff = currentTime - nextTime;
            }
            long day = diff / (24 * 60 * 60 * 1000);
            long hour = diff / (60 * 60 * 1000);
            long min2 = diff / (60 * 1000);
            // A null date throws inside the try and is caught, so the method returns 0 and no
            // filler minutes are added.
            min = (int) min2;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return min;
    }

    /**
     * Uses the device clock and time zone, not a bean key, so it depends on the day it runs.
     */
    public static long get900() {
        Date currentTimeBean = new Date(System.currentTimeMillis());
        //取900
        currentTimeBean.setHours(9);
        currentTimeBean.setMinutes(0);
        long times3 = Long.parseLong(new SimpleDateFormat(formatType).format(currentTimeBean));
        return times3;
    }

    /**
     * 指定日期加上一定分钟数
     */
    public static String getNextHM(Date currentDate, int minute) {
        // minute * 60000 is int arithmetic and overflows past about 35,791 minutes.
        long Time = currentDate.getTime() + minute * 60000;
        Date d = new Date(Time);
        return new SimpleDateFormat(formatHM).format(d);
    }

    /**
     * 指定日期加上一定分钟数
     */
    public static long getNextTime(Date currentDate, int minute) {
        long Time = currentDate.getTime() + minute * 60000;
        Date d = new Date(Time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatType);
        try {
            return Long.parseLong(simpleDateFormat.format(d));
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * 判断时间是否在12:00-13:00之间
     */
    public static boolean belongCalendar(String nowTime) {
        SimpleDateFormat df = new SimpleDateFormat(formatHM);
        try {
            // The three times are parsed with the same pattern on the same default date, so only
            // hour and minute are compared.
            Date startTime = df.parse("1200");
            Date endTime = df.parse("1300");
            Date nowDate = df.parse(nowTime);

            Calendar now = Calendar.getInstance();
            now.setTime(nowDate);

            Calendar begin = Calendar.getInstance();
            begin.setTime(startTime);

            Calendar end = Calendar.getInstance();
            end.setTime(endTime);

            // Both bounds are exclusive, so "1200" and "1300" return false.
            boolean isEffectiveDate = now.after(begin) && now.before(end);
            if (isEffectiveDate) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {

        }
        return false;
    }

    public static boolean isHeader(long currentPosition) {
        Date currentDate = longToDate(currentPosition);
        DateFormat df = new SimpleDateFormat(formatHM);
        String HM = df.format(currentDate);
        // Only an exact 09:30 key counts as the header.
        if (TextUtils.equals("0930", HM)) {
            return true;
        }
        return false;
    }

    public static List<FenshiBean.DataBean.ListBean> completeData(List<FenshiBean.DataBean.ListBean> listBeans) {
        if (listBeans.size() == 0) {
            return listBeans;
        }
        List<FenshiBean.DataBean.ListBean> oneDayFenshiDataBeans = new ArrayList<>();
        for (int i = 0; i < listBeans.size(); i++) {
            // Stops once more than 500 points exist; the check is repeated after adding so one
            // step can overshoot a little.
            if (oneDayFenshiDataBeans.size() > 500) {
                break;
            }
            //第一条数据之前补足从9:30开始的分时数据
            if (i == 0) {
                addDataFront(oneDayFenshiDataBeans, listBeans.get(i));
            }

            if (listBeans.size() > (i + 1)) {
                // A 09:30 bean is not added again, because addDataFront already added a 09:30
                // point; only the fillers after it are kept.
                if (!isHeader(listBeans.get(i).klineKey)) {
                    addDataBehind(oneDayFenshiDataBeans, listBeans.get(i), listBeans.get(i + 1));
                } else {
                    int at = oneDayFenshiDataBeans.size();
                    addDataBehind(oneDayFenshiDataBeans, listBeans.get(i), listBeans.get(i + 1));
                    oneDayFenshiDataBeans.remove(at);
                }
            } else {
                // The last bean has no successor, so it is added with no gap filling after it.
                if (!isHeader(listBeans.get(i).klineKey)) {
                    oneDayFenshiDataBeans.add(listBeans.get(i));
                }
            }


            if (oneDayFenshiDataBeans.size() > 500) {
                break;
            }
        }
        return oneDayFenshiDataBeans;
    }

}
