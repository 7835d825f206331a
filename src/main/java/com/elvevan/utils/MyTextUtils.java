/*
 * Validates profile input (nickname, email and 11-digit mobile number), each by a whole-string
 * regex match; null is always rejected.
 */
package com.elvevan.utils;

import java.util.regex.Pattern;

/**
 * 个人信息输入校验
 */
public class MyTextUtils {

    /** 昵称：中文、字母、数字或下划线，不能为空，也不能全是数字 */
    public static boolean isDefined(String str) {
        return str != null && Pattern.matches("[\u4e00-\u9fa5a-zA-Z0-9_]+", str)
                && !Pattern.matches("[0-9]+", str);
    }

    public static boolean isEmail(String str) {
        // Requires a domain whose final label, after a dot, has at least two letters.
        return str != null && Pattern.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}", str);
    }

    /** 11 位手机号，1 开头，第二位 3-9 */
    public static boolean isMobileNO(String str) {
        return str != null && Pattern.matches("1[3-9][0-9]{9}", str);
    }
}
