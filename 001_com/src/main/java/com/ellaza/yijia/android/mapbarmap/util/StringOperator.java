/*
 * Null-or-empty string checks; the second also treats whitespace-only text, after trim(), as
 * empty.
 */
package com.ellaza.yijia.android.mapbarmap.util;

/**
 * 工具类
 *
 */
public class StringOperator {
    public static boolean isNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }

    public static boolean isNullOrEmptyOrSpace(String str) {
        return str == null || "".equals(str.trim());
    }
}
