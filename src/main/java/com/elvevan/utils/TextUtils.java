/*
 * Regex checks on input strings; each returns false for null.
 */
package com.elvevan.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验（不是 android.text.TextUtils）
 */
public class TextUtils {

    /** 只含数字，空串也算（为空由调用者另行提示） */
    public static boolean isNumeric(String str) {
        return str != null && Pattern.matches("[0-9]*", str);
    }

    /** 密码：只含字母和数字 */
    public static boolean isNumeric1(String str) {
        return str != null && Pattern.matches("[0-9a-zA-Z]*", str);
    }

    /** 项目名：中文、字母、数字、空格及 _ - # ( ) （ ） */
    public static boolean isEdtext(String str) {
        // The trim check rejects a name made only of spaces, which the character class alone would
        // accept.
        return str != null && Pattern.matches("[\u4e00-\u9fa5a-zA-Z0-9_\\-#()（） ]+", str)
                && str.trim().length() > 0;
    }
}
