/*
 * Stores two per-account sync settings, Wi-Fi-only sync and automatic sync, as the strings "true"
 * or "false". They live in a SharedPreferences file named by the login mobile from
 * TokenUtils.getLogin, so each account keeps its own values. The getters return null when a value
 * was never set, and the setters write at once with commit.
 */
package com.elvevan.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SyncSetSharedPreferencesUtil {
    private static final String SYNCWITHWIFI = "SyncWithWifi";
    public static final String SYNCWITHWIFI_Y = "true";
    public static final String SYNCWITHWIFI_N = "false";

    private static final String OPENAUTOSYNC = "OPENAUTOSYNC";
    public static final String OPENAUTOSYNC_Y = "true";
    public static final String OPENAUTOSYNC_N = "false";

    public static void setSyncWithWifi(Context context, String syncWithWifi) {
        SharedPreferences sp = context.getSharedPreferences(TokenUtils.getLogin(context), Context.MODE_PRIVATE);
        sp.edit().putString(SYNCWITHWIFI, syncWithWifi).commit();
    }

    public static void setAutoSync(Context context, String openAutoSync) {
        SharedPreferences sp = context.getSharedPreferences(TokenUtils.getLogin(context), Context.MODE_PRIVATE);
        sp.edit().putString(OPENAUTOSYNC, openAutoSync).commit();
    }

    public static String getSyncWithWifi(Context context) {
        SharedPreferences sp = context.getSharedPreferences(TokenUtils.getLogin(context), Context.MODE_PRIVATE);
        return sp.getString(SYNCWITHWIFI, null);
    }

    /*true 是自动 false 是手动*/
    public static String getAutoSync(Context context) {
        SharedPreferences sp = context.getSharedPreferences(TokenUtils.getLogin(context), Context.MODE_PRIVATE);
        return sp.getString(OPENAUTOSYNC, null);
    }
}
