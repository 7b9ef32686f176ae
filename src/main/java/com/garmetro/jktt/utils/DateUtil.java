/*
 * Converts between date strings, Date objects and millisecond values, and derives weekdays, month
 * lengths and elapsed-time breakdowns. Each method builds its own SimpleDateFormat or Calendar per
 * call, using the device's default locale and time zone, so no formatter state is shared between
 * calls. Several parsing helpers swallow failures and hand back a fallback (null, the current time
 * or 0) instead of throwing. The difference and relative-time methods parse their text inputs with
 * the fixed pattern yyyy-MM-dd HH:mm:ss before doing millisecond arithmetic.
 */
package com.garmetro.jktt.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>Title: DateUtil.java</p>
 * <p>Description: 日期转换工具类</p>
 */
public class DateUtil {
    /**
     * 日期格式
     */
    public static final String FORMAT_YYYYMMDD = "yyyy-MM-dd";

    /**
     * 获取当前系统时间
     *
     * @param format 时间格式
     * @return 按格式输出的当前时间
     */
    public static String getNowTimeByFormat(String format) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat df = new SimpleDateFormat(format);// 设置日期格式
        return df.format(new Date());// new Date()为获取当前系统时间
    }

    /**
     * 两个时间，给出一个时间，获取另一个时间(时间可以修改日期，时间格式必须一致)
     * @param time                开始时间
     * @param daysDistance        时间相差天数(负值为减少)
     * @param formatString        时间格式
     * @return String
     */
    public static String getTimeByTimeAndFormatAndDaysDistance(String time,int daysDistance,String formatString) {
        DateFormat format = new SimpleDateFormat(formatString);
        // Defaults to the current moment, so if parsing fails the method returns today's date in
        // the requested format without applying the offset.
        Date temp_date =new Date();
        try {
            Date d = format.parse(time);
            Calendar c=Calendar.getInstance();
            c.setTime(d);
            // Calendar.add carries across month and year ends, e.g. "2020-02-27" plus 3 days in
            // yyyy-MM-dd gives "2020-03-01" because 2020 has a 29 February.
            c.add(Calendar.DAY_OF_MONTH, daysDistance);
            temp_date = c.getTime();
        } catch (Exception e) {
        }
        return format.format(temp_date);
    }

    /**
     * 取得日期的星期
     *
     * @param dt
     * @return
     */
    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"", "", "", "", "", "", ""};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives a 0-based
        // index with Sunday at 0 and Saturday at 6.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * 取得日期的星期
     *
     * @param dt   日期字符串，格式:"yyyy-MM-dd"
     * @return getWeekOfDate(Date dt)
     */
    public static String getWeekOfDate(String dt) {
        // An unparsable or wrongly formatted string reaches the Date overload as null, since
        // StringToDate reports failure by returning null.
        return getWeekOfDate(StringToDate(dt, FORMAT_YYYYMMDD));
    }

    /**
     * 将字符串转换成java.util.Date日期
     *
     * @param dateStr 日期字符串
     * @param formatStr 格式字符串
     * @return java.util.Date日期
     */
    public static Date StringToDate(String dateStr, String formatStr) {
        DateFormat sdf = new SimpleDateFormat(formatStr);
        Date date = null;
        try {
            // Any parse failure leaves date null, so callers must check for null.
            date = sdf.parse(dateStr);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 将Date类型转换成字符串
     *
     * @param date 日期
     * @param formatStr 格式字符串
     * @return
     */
    public static String DateToString(Date date, String formatStr) {
        DateFormat sdf = new SimpleDateFormat(formatStr);
        String str = null;
        try {
            // Returns null instead of throwing when formatting fails.
            str = sdf.format(date);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 根据格式来判断俩个字符串时间相差的时间
     * Title: getTimeDifference
     * Description:
     */
    public static long getTimeDifference(String begin, String end, String format) {
        // The format argument only selects the result unit; both strings must be in yyyy-MM-dd
        // HH:mm:ss whatever it says.
        Date beginDate = DateUtil.StringToDate(begin, "yyyy-MM-dd HH:mm:ss");
        Date endDate = DateUtil.StringToDate(end, "yyyy-MM-dd HH:mm:ss");
        long diffSS = getTimeDifference(beginDate, endDate, format);
        return diffSS;
    }

    /**
     * 日期相减
     * Title: getTimeDifference
     * Description:
     */
    public static long getTimeDifference(Date begin, Date end, String format) {
        long diffSS = end.getTime() - begin.getTime();
        // Each unit is the remainder after removing the larger units, so 90061000 ms gives day 1,
        // hour 25 - 24 = 1, minute 1501 - 1440 - 60 = 1 and second 1; integer division truncates
        // toward zero, so a negative span yields negative parts.
        long day = diffSS / (24 * 60 * 60 * 1000);
        long hour = (diffSS / (60 * 60 * 1000) - day * 24);
        long min = ((diffSS / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (diffSS / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        // "hh" returns only the 0-23 hour remainder, not total hours; any unrecognised format
        // returns the raw millisecond difference.
        if (format.equals("dd")) day = day;
        else if (format.equals("hh")) day = hour;
        else if (format.equals("mm")) day = min;
        else if (format.equals("ss")) day = s;
        else day = diffSS;
        return day;
    }

    /**
     * 两个时间相差距离多少天多少小时多少分多少秒
     *
     * @param str1 时间参数 1 格式：1990-01-01 12:00:00
     * @param str2 时间参数 2 格式：2009-01-01 12:00:00
     * @return Long[] 返回值为：{天, 时, 分, 秒}
     */
    public static Long[] getTimeDifference(String str1, String str2) {
        Long[] diff = new Long[4];
        Date one, two;
        long nd = 1000 * 24 * 60 * 60;
        long nh = 1000 * 60 * 60;
        long nm = 1000 * 60;
        long ns = 1000;
        one = DateUtil.StringToDate(str1, "yyyy-MM-dd HH:mm:ss");
        two = DateUtil.StringToDate(str2, "yyyy-MM-dd HH:mm:ss");
        // 获得两个时间的毫秒时间差异
        long diff1 = two.getTime() - one.getTime();
        // Same breakdown done with modulo: "2020-01-01 00:00:00" to "2020-01-02 01:01:01" gives
        // {1, 1, 1, 1}.
        long day = diff1 / nd;// 计算差多少天
        long hour = diff1 % nd / nh;// 计算差多少小时
        long min = diff1 % nd % nh / nm;
        long s = diff1 % nd % nh % nm / ns;
        diff[0] = day;
        diff[1] = hour;
        diff[2] = min;
        diff[3] = s;
        return diff;
    }

    /**
     * 根据发布时间显示距离当前时间的时间差
     *
     * @param CDT 创建时间
     *            String
     */
    public static String getRecntTime(String CDT) {
        // Relies on the current-time string having the year at positions 0-4, the month at 5-7 and
        // the day at 8-10, and being parseable by getTimeDifference below.
        String crrTime = SystemDate.formatDates(new Date());
        String result = "";
        // A different year gives a year-month-day label and a different month in the same year
        // gives a month-day label, both cut from CDT.
        if (!crrTime.substring(0, 4).equals(CDT.subSequence(0, 4))) {// 非本年
            result = CDT.substring(0, 4) + "" + CDT.substring(5, 7)
                    + "" + CDT.substring(8, 10) + "";
        } else if (!crrTime.substring(5, 7).equals(CDT.subSequence(5, 7))) {// 本年非本月
            result = CDT.substring(5, 7) + "" + CDT.substring(8, 10) + "";
        } else {// 本年本月
            // Within the same month the largest positive unit of days, hours or minutes is shown;
            // a span under a minute, or a CDT later than now with negative parts, falls through to
            // "刚刚".
            Long[] diff = DateUtil.getTimeDifference(CDT, crrTime);
            if (diff[0] > 0) {
                result = String.valueOf(diff[0]) + "";
            } else {
                if (diff[1] > 0) {
                    result = String.valueOf(diff[1]) + "";
                } else {
                    if (diff[2] > 0) {
                        result = String.valueOf(diff[2]) + "";
                    } else {
                        result = "刚刚";
                    }
                }
            }
        }
        return result;
    }

    /**
     * 根据年份和月份来获取这个月有多少天
     *
     * @param year
     * @param month
     * @return
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // Callers pass month 1-12, while Calendar months are 0-based.
        cal.set(Calendar.MONTH, month - 1);
        // Starting from the 1st, rolling the date back by one wraps to the last day of the same
        // month without changing the month, e.g. year 2024 with month 2 gives 29.
        cal.set(Calendar.DATE, 1);
        cal.roll(Calendar.DATE, -1);
        int maxDate = cal.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * 时间转换函数，将yyyy-MM-dd HH:mm:ss的字符串转为毫秒数
     *
     * @param time 要转换的时间，格式：yyyy-MM-dd HH:mm:ss
     * @return 返回转换后的毫秒数（long）
     */
    @SuppressLint("SimpleDateFormat")
    public static long stringTimeToLong(String time) {
        // Stays 0 when parsing fails, so a 0 result can't be told apart from the epoch itself.
        long timestamp = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(time);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

}
