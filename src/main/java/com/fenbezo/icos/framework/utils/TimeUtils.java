/*
 * Turns Unix timestamps into display text: a relative phrase for recent times, otherwise a
 * calendar date.
 */
package com.fenbezo.icos.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。服务器给出的时间是 Unix 秒。
 */
public class TimeUtils {

    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 发帖时间：刚刚、N分钟前、N小时前、昨天、N天前（一周内），更早的显示日期 yyyy-MM-dd。
     */
    public static String formatUnixTime(long seconds) {
        // Times in the future give a negative diff and show as 刚刚.
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Whole units, rounded down: 150 seconds gives 2分钟前, and 3 hours 5 minutes gives 3小时前.
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 2 * DAY) {
            // Covers 24 up to 48 hours ago; for example, 3.5 days ago falls to the next branch and
            // gives 3天前.
            return "昨天";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        // The seconds are turned into milliseconds, and the date uses the device's default time
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * @return 点分隔的日期，如 2016.05.20
     */
    public static String formatDotData(long millis) {
        // Takes milliseconds, unlike formatUnixTime.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(millis));
    }
}
