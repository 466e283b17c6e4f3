/*
 * Tests for null or zero length; whitespace counts as content.
 */
package com.zallerel.douyibao.utils;

public class StringUtils {

    /** null 或 "" */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
