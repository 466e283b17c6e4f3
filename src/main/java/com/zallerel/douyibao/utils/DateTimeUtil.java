/*
 * Turns milliseconds into countdown text of minutes, seconds and hundredths.
 */
package com.zallerel.douyibao.utils;

import java.util.Locale;

public class DateTimeUtil {

    /** 倒计时文字: 毫秒 -> "mm:ss:SS"(百分之一秒) */
    public static String getTime(long millis) {
        // Minutes do not wrap: 3725430 ms gives 62:05:43.
        long minutes = millis / 60000;
        long seconds = millis / 1000 % 60;
        long hundredths = millis / 10 % 100;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", minutes, seconds, hundredths);
    }
}
