/*
 * Reads and writes session values in the "setting" SharedPreferences file: the token under "data",
 * the login mobile, the user ID and the label update time. Missing values come back as null,
 * except the label time, which comes back as "".
 */
package com.elvevan.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenUtils {

    /**
     *得到当前Token
     */
    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sp.getString("data", null);
    }

    /**
     *移除Token
     */
    public static void removeToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        sp.edit().remove("data").commit();
    }

    public static String getLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sp.getString("mobile", null);
    }

    public static String getUSerID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sp.getString("userID", null);
    }

    /**
     * An empty string means no label update time has been saved yet.
     */
    public static String getLabelUpdateTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sp.getString("LabelUpdateTime", "");
    }

    /**
     * Saves the current time as the string from DateFormart.getTimeString, written at once with
     * commit.
     */
    public static void setLabelUpdateTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        sp.edit().putString("LabelUpdateTime", DateFormart.getTimeString()).commit();
    }
}
