/*
 * Accepts only 11-digit numbers starting with 1, then 3 to 9.
 */
package com.zallerel.douyibao.utils;

import java.util.regex.Pattern;

public class CommontUtils {

    /** 手机号码: 1开头的11位数字 */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        return Pattern.matches("^1[3-9]\\d{9}$", phoneNumber);
    }
}
