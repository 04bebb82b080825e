// Working replacement for the hintdesk core StringUtil.
package com.hintdesk.core.util;

public class StringUtil {

    public static boolean isNullOrWhitespace(String s) {
        return s == null || s.trim().length() == 0;
    }
}
