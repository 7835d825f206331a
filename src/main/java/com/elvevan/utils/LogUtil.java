package com.elvevan.utils;

import android.util.Log;

/**
 * 日志工具类。android.util.Log refuses a null message, and callers pass e.getMessage(), so the
 * message goes through String.valueOf.
 */
public class LogUtil {

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
