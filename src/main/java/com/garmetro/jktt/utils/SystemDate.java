/*
 * Formats dates as text.
 */
package com.garmetro.jktt.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>Title: SystemDate</p>
 * <p>Description: 系统时间格式化</p>
 */
public class SystemDate {

    /**
     * 格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatDates(Date date) {
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe;
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    /**
     * 头条发布时间距现在的时间说明
     */
    public static String getTimeIntervalIntroForHeadline(String time) {
        // Hands the work to DateUtil.getRecntTime.
        return DateUtil.getRecntTime(time);
    }
}
