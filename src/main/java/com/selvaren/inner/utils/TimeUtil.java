/*
 * Formats the current date as yyyy-MM-dd in the device's default time zone, with a new formatter
 * made on each call.
 */
package com.selvaren.inner.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 今天的日期，yyyy-MM-dd（固定10个字符）
     */
    public static String nowDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
