/*
 * Turns minute-level intraday records keyed by yyyyMMddHHmm longs into a gap-free series across
 * several days. completeData groups records by their timeLine day, sorts the days and passes each
 * one to fillDayData, which appends into one shared output list. addDataFront places a 09:30 point
 * and fills up to the day's first record, addDataBehind fills each gap between neighbouring
 * records, and addDataBehindAuto fills after the last record up to now or 16:00. Every filler
 * copies price, avgPrice and volume from the record before it and skips minutes strictly between
 * 12:00 and 13:00; dates are parsed in the default time zone.
 */
package com.brilanor.dxb.ui.kchart.util;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.github.mikephil.charting.data.FenshiBean;

import app.util.AppUtils;
import common.util.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FiveDayFenshiDataManager {
    /**
     * Keys such as klineKey are longs whose decimal digits follow this pattern, which is why the
     * helpers parse String.valueOf(key) and turn formatted text back into a long with
     * Long.parseLong.
     */
    public static final  String formatType  = "yyyyMMddHHmm"; //日期格式化格式
    /**
     * The method formatYMD below shares this field's name; fields and methods live in separate
     * namespaces, so inside that method formatYMD still means this pattern.
     */
    public static final String formatYMD = "yyyyMMdd"; //日期格式化格式
    public static final String formatHM = "HHmm"; //日期格式化格式(时分)

    /**
     * 判断输入的日期时间是否在一天内
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isOneDay(long date1,long date2){
        // Both values must be yyyyMMdd digits; they are parsed to midnight instants and compared
        // exactly, and a parse failure gives false instead of an exception.
        DateFormat df = new SimpleDateFormat(formatYMD);
        Date date1Date,date2Date;
        try {
            date1Date = df.parse(String.valueOf(date1));
            date2Date = df.parse(String.valueOf(date2));
        }catch (Exception e){
            return false;
        }
        long dt1 = date1Date.getTime();
        long dt2 = date2Date.getTime();

        return dt1==dt2;
    }

    /**
     * long 转化 date
     * @param date
     * @return
     */
    public static Date longToDate(long date){
        // Zero and unparseable input both yield null; get930, get1600, currentAfter1600 and
        // isHeader use the result without a null check, so they need a valid nonzero key.
        if(0==date){
            return null;
        }
        DateFormat df = new SimpleDateFormat(formatType);
        Date date_;
        try {
            date_ = df.parse(String.valueOf(date));
        }catch (Exception e){
            return null;
        }
        return date_;
    }

    /**
     * yyyyMMddHHmm 转化为 yyyyMMdd
     * @param date
     * @return
     */
    public static long formatYMD(long date){
        DateFormat df = new SimpleDateFormat(formatType);
        Date date1;
        try {
            date1 = df.parse(String.valueOf(date));
            // Formatting without hour and minute means a well-formed key comes back as key /
            // 10000, for example a key ending in 1435 loses just those four digits.
            return Long.parseLong(new SimpleDateFormat(formatYMD).format(date1.getTime()));
        }catch (Exception e){
            return 0;
        }
    }
    /***
     * 获取当前日期时间
     * @return
     */
    public static Date getCurrent(){
        // Serves as the fill target in addDataBehindAuto while the record's day has not reached
        // 16:00.
        return new Date(System.currentTimeMillis());
    }

    /**
     * 获取当天9点半的时间
     * @param date
     * @return
     */
    public static long get930(long date){
        Date date1 = longToDate(date);
        // The setters work in the default time zone and leave seconds untouched; seconds are
        // already zero because keys have minute precision, so the result keeps the date digits and
        // ends in 0930.
        date1.setHours(9);
        date1.setMinutes(30);
        return Long.parseLong(new SimpleDateFormat(formatType).format(date1));
    }

    /**
     * 获取当天16点的时间
     * @param date
     * @return
     */
    public static long get1600(long date){
        // Same steps as get930 with 16:00, giving the key ending in 1600 that addDataBehindAuto
        // uses as the closing bound for a finished day.
        Date date1 = longToDate(date);
        date1.setHours(16);
        date1.setMinutes(0);
        return Long.parseLong(new SimpleDateFormat(formatType).format(date1));
    }

    /**
     * 判断时间是否在12点到13点之间
     * @param time
     * @return
     */
    public static boolean belongCalendar(String time) {
        // Only hour and minute are parsed, so all three values fall on the same base day and the
        // comparison is purely by time of day.
        SimpleDateFormat df = new SimpleDateFormat(formatHM);

        Date inputTime;
        Date startTime;
        Date endTime;
        try {
            inputTime = (Date) df.parse(time);
            startTime = (Date) df.parse("1200");
            endTime = (Date) df.parse("1300");
        }catch (ParseException e){
            return false;
        }
        Calendar date = Calendar.getInstance();
        date.setTime(inputTime);
        Calendar begin = Calendar.getInstance();
        begin.setTime(startTime);
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        // Both bounds are strict: "1200" and "1300" give false and "1230" gives true, so fillers
        // skip 12:01 through 12:59 but keep 12:00.
        return date.after(begin) && date.before(end);
    }

    /**
     * 获取指定时间m分钟后的时间
     * @param currentDate
     * @param m
     * @return
     */
    public static  long getNextTime(Date currentDate,int m){
        // m * 60 * 1000 is computed in int before it is added, so it is exact only up to m =
        // 35791; the fill loops pass gaps within a single day, which stay far below that.
        long diff = currentDate.getTime() + m * 60 * 1000;
        Date date = new Date(diff);
        return Long.parseLong(new SimpleDateFormat(formatType).format(date));
    }

    /**
     * 获取指定时间m分钟后的时间 时分
     * @param currentDate
     * @param m
     * @return
     */
    public static  String getNextHM(Date currentDate,int m){
        // Same shift as getNextTime, but it formats only HHmm, which is the form belongCalendar
        // parses.
        long diff = currentDate.getTime() + m * 60 * 1000;
        Date date = new Date(diff);
        return new SimpleDateFormat(formatHM).format(date);
    }

    /**
     * 判断当前时间是否在指定日期的16点之后
     * @param current
     * @return
     */
    public static boolean currentAfter1600(long current){
        Date date = new Date(System.currentTimeMillis());
        Date date1 = longToDate(current);
        date1.setHours(16);
        date1.setMinutes(0);
        SimpleDateFormat sdf = new SimpleDateFormat(formatType);
        try{
            // Both instants go through minute-precision text and back, so seconds are dropped
            // before comparing; at 16:00:30 on that day the result is false, and from 16:01 it is
            // true.
            String s = sdf.format(date);
            String s2 = sdf.format(date1);
            Date now = sdf.parse(s);
            Date dealDate = sdf.parse(s2);

            Calendar nowC = Calendar.getInstance();
            nowC.setTime(now);
            Calendar dealdate = Calendar.getInstance();
            dealdate.setTime(dealDate);
            return nowC.after(dealdate);
        } catch (ParseException e){
            return false;
        }

    }
    /**
     * 获取两个date之间的时间数量(分钟)
     * @param current
     * @param last
     * @return
     */
    public static int getDistanceMins(Date current,Date last){
        // Returns the absolute difference floored to whole minutes, so argument order does not
        // matter; a null argument fails inside the try and yields 0.
        int mins = 0;
        try {
            long time1 = current.getTime();
            long time2 = last.getTime();
            long diff ;
            if(time1<time2) {
                diff = time2 - time1;
            } else {
                diff = time1 - time2;
            }
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = diff / (1000* 60 * 60);
            // Integer division drops any partial minute, so 09:30 and a current time of 09:33:59
            // give 3.
            mins = (int) ((diff)/(1000* 60));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mins;
    }

    /**
     * 是否0930 即开盘那分钟的数据
     * @param date
     * @return
     */
    public static boolean isHeader(long date){
        // Compares the key's HHmm text with "0930", so only the exact opening minute counts;
        // fillDayData uses this to avoid emitting a real 09:30 record beside the synthetic one
        // from addDataFront.
        Date date1 = longToDate(date);
        String s = new SimpleDateFormat("HHmm").format(date1);
        return TextUtils.equals("0930",s);
    }
    /***
     * 相邻上下2条数据之间的分钟数填充平均价格
     * @param newData
     * @param datas
     * @return
     */
    public  static List<FenshiBean.DataBean.ListBean>  fillDayData(List<FenshiBean.DataBean.ListBean> newData, List<FenshiBean.DataBean.ListBean> datas){
        // datas must be one day's records in ascending order; newData is the list shared by all
        // days in completeData, so this only appends to it.
        for(int i=0;i<datas.size();i++){
            // The cap is checked before each record against the combined list of all days, so the
            // output can pass 5000 by the last record's fillers, and every later record and day is
            // then dropped.
            if(newData.size() > 10*500){  // 最多保留5000条数据
                break;
            }
            // Runs before the first record is handled, so the synthetic 09:30 point and the
            // fillers up to that record come first in the day's output.
            if(i==0){ //当天数据,固定添加当前天的9点半时间点
                addDataFront(newData,datas.get(i));
            }
            if(datas.size() > i + 1){
                FenshiBean.DataBean.ListBean o = datas.get(i);
                //不是开盘9点半的数据，则与下一条数据之间填充空白数据
                FenshiBean.DataBean.ListBean o1 = datas.get(i + 1);
                // A non-opening record is appended by addDataBehind, followed by fillers up to the
                // minute before the next record.
                if(!isHeader(o.klineKey)){
                    addDataBehind(newData,o,o1);
                } else { //开盘9点半的数据已由固定时间点代替，只填充之后的空白数据
                    // addDataBehind appends o first, so index at holds the real 09:30 record;
                    // removing it leaves the synthetic 09:30 point, which already carries the
                    // first record's values, and keeps the fillers after it.
                    int at = newData.size();
                    addDataBehind(newData,o,o1);
                    newData.remove(at);
                }
            }else { //最后一条数据，填充到当前时间或当天16点
                    // The last record of the day has no successor, so addDataBehindAuto fills
                    // forward to now or to 16:00 instead.
                    addDataBehindAuto(newData,datas.get(i));
            }

        }
        return newData;
    }

    /**
     * 判断2个时间相差多少分数 把间隔的分钟数据进行添加
     * @param o1 当前数据
     * @param o2 下一条数据
     */
    public static void addDataBehind(List<FenshiBean.DataBean.ListBean>  list,FenshiBean.DataBean.ListBean o1,FenshiBean.DataBean.ListBean o2){
            Date date1 = longToDate(o1.klineKey);
            Date date2 = longToDate(o2.klineKey);
            // With o1 at 09:33 and o2 at 09:37 the gap is 4, so fillers go in at 09:34, 09:35 and
            // 09:36, and o2 is added when it becomes o1 of the next call.
            int super_ss = getDistanceMins(date1,date2);
            // o1 is appended before any filler on every call, which the remove(at) in fillDayData
            // depends on.
            list.add(o1);
            if(super_ss>1){
                for(int i=1;i<super_ss;i++){
                    // Across lunch, with o1 at 11:59 and o2 at 13:00, the gap is 61 and only 12:00
                    // is added, since 12:01 to 12:59 fall inside belongCalendar's window.
                    if(belongCalendar(getNextHM(date1,i))){ //中午时间不填
                        continue;
                    }
                    FenshiBean.DataBean.ListBean o_ = new FenshiBean.DataBean.ListBean();
                    // Fillers carry the previous record's price, average price and volume forward
                    // unchanged; only klineKey, timeLine and time are computed anew.
                    o_.avgPrice = o1.avgPrice;
                    o_.price = o1.price;
                    o_.volume = o1.volume;
                    o_.klineKey = getNextTime(date1,i); //当前日期时间的下i分钟
                    o_.timeLine = formatYMD(o_.klineKey);
                    o_.time = AppUtils.INSTANCE.parseTimeToSeconds(String.valueOf(o_.klineKey));
                    list.add(o_);
                }
            }
    }

    /***
     * 填充小于当日16点的数据到最新数据
     * @param list
     * @param o1
     */
    public static void addDataBehindAuto(List<FenshiBean.DataBean.ListBean>  list,FenshiBean.DataBean.ListBean o1){
        // A 09:30 record is not added here because addDataFront already placed the day's 09:30
        // point.
        if(!isHeader(o1.klineKey)){
            list.add(o1);
        }

        Date date1 = longToDate(o1.klineKey);
        // When DateUtils.isWeekend reports the record's day as a weekend, the record stays but
        // nothing is filled after it.
        if(DateUtils.isWeekend(date1)){
            return;
        }
        Date date2 = getCurrent();
        // Once 16:00 of the record's day has passed, the target becomes 16:00; otherwise the fill
        // runs only up to the current minute.
        if(currentAfter1600(o1.klineKey)){
            date2 = longToDate(get1600(o1.klineKey)); //收盘后填充到16点
        }
        // A finished day whose last record is 14:55 gives 65 minutes to 16:00, so fillers run from
        // 14:56 through 15:59 and no 16:00 point is added.
        int super_ss = getDistanceMins(date1,date2);
        if(super_ss>1){
            for(int i=1;i<super_ss;i++){
                if(belongCalendar(getNextHM(date1,i))){ //中午时间不填
                    continue;
                }
                FenshiBean.DataBean.ListBean o_ = new FenshiBean.DataBean.ListBean();
                o_.avgPrice = o1.avgPrice;
                o_.price = o1.price;
                o_.volume = o1.volume;
                o_.klineKey = getNextTime(date1,i); //当前日期时间的下i分钟
                o_.timeLine = formatYMD(o_.klineKey);
                o_.time = AppUtils.INSTANCE.parseTimeToSeconds(String.valueOf(o_.klineKey));
                list.add(o_);
            }
        }
    }

    /**
     * 从当天9点半到第一条数据之间 把间隔的分钟数据进行添加
     * @param o1 当天第一条数据
     */
    public static void addDataFront(List<FenshiBean.DataBean.ListBean>  list,FenshiBean.DataBean.ListBean o1){
        // A first record at 09:33 gives a gap of 3, so this adds the 09:30 point plus fillers at
        // 09:31 and 09:32, then fillDayData adds the 09:33 record; a first record at 09:30 gives 0
        // and only the 09:30 point.
        Date date1 = longToDate(get930(o1.klineKey));
        Date date2 = longToDate(o1.klineKey);
        int super_ss = getDistanceMins(date1,date2);
        FenshiBean.DataBean.ListBean o_ = new FenshiBean.DataBean.ListBean();
        // The opening point is added even when the first record comes later than 09:30, copying
        // that record's values so each day's output starts at the open.
        o_.klineKey = get930(o1.klineKey); //当天9点半
        o_.avgPrice = o1.avgPrice;
        o_.time = AppUtils.INSTANCE.parseTimeToSeconds(String.valueOf(o_.klineKey));

        o_.price = o1.price;
        o_.timeLine = formatYMD(o_.klineKey);
        o_.volume = o1.volume;
        list.add(o_);
        if(super_ss>1){
            for(int i=1;i<super_ss;i++){
                if(belongCalendar(getNextHM(date1,i))){ //中午时间不填
                    continue;
                }
                 FenshiBean.DataBean.ListBean o2 = new FenshiBean.DataBean.ListBean();
                o2.avgPrice = o1.avgPrice;
                o2.price = o1.price;
                o2.volume = o1.volume;
                // The inner assignment sets klineKey first, and that same value is what formatYMD
                // receives.
                o2.timeLine = formatYMD(o2.klineKey = getNextTime(date1,i)); //当前日期时间的下i分钟
                o2.time = AppUtils.INSTANCE.parseTimeToSeconds(String.valueOf(o2.klineKey));

                list.add(o2);
            }
        }
    }

    /**
     * java.util.stream exists on Android only from API 24, which is why this method is limited to
     * Build.VERSION_CODES.N and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static List<FenshiBean.DataBean.ListBean> completeData(List<FenshiBean.DataBean.ListBean> mList){
        // An empty input is returned as the same list instance, not as a new empty list.
        if(mList.size() == 0){
            return mList;
        }
        List<FenshiBean.DataBean.ListBean> futureTimesListNew = new ArrayList<FenshiBean.DataBean.ListBean>();
        // groupingBy keeps each day's records in input order and sorts nothing, so mList must
        // already be in ascending klineKey order within each day.
        Map<Long, List<FenshiBean.DataBean.ListBean>> groupData = mList.stream().collect(Collectors.groupingBy(s -> s.timeLine));
        List<Long> ll = new ArrayList<>(groupData.keySet());
        // The grouping map gives no ordering guarantee, so the days are sorted explicitly to
        // append them oldest first.
        Collections.sort(ll); //升序
        for(long date:ll){
            //每1天数据进行间隔分钟数调整
            List<FenshiBean.DataBean.ListBean> one = groupData.get(date);
            // Every day appends into the same futureTimesListNew, which is why the 5000 cap in
            // fillDayData covers all days together.
            fillDayData(futureTimesListNew,one);
        }
        return futureTimesListNew;
    }

}
