/*
 * Null-safe equality: two nulls are equal, otherwise a's equals decides.
 */
package com.zallerel.douyibao.utils;

/**
 * java.util.Objects 在 API 19 之前不可用
 */
public class Objects {

    public static boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }
}
