/*
 * A string of only spaces counts as non-empty here, since only the length is checked.
 */
package com.welrifen.live.utils;

/**
 * 字符串工具
 */
public class TextUtil {

    /**
     * null 或空串为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
