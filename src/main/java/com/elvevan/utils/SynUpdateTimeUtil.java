/*
 * Reads and writes sync bookkeeping in SharedPreferences. The "setting" file holds the last sync
 * state, the last sync finish time and a token-lost flag. The "updateTime" file stores one start
 * time per user, keyed by the user string. Every setter writes synchronously with commit.
 */
package com.elvevan.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SynUpdateTimeUtil {

    public static boolean getLastSynState(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Defaults to true when no sync state has been stored yet.
        boolean state = sp.getBoolean("lastSynState", true);
        return state;
    }

    public static void resetLastSynState(Context context, boolean state) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("lastSynState", state);
        // commit writes to disk before returning; its boolean result is not checked.
        edit.commit();
    }

    // /////////////////////////////开始时间///////////////////////////////////
    public static String getStartTime(Context context, String user) {
        SharedPreferences sp = context.getSharedPreferences("updateTime",
                Context.MODE_PRIVATE);

        String startTime = null;
        // A null user returns null without reading the file; otherwise the result is null if that
        // user has no stored time.
        if (user != null) {
            startTime = sp.getString(user, null);
        }
        return startTime;
    }

    public static void resetStartTime(Context context, String user,
                                      String startTime) {
        SharedPreferences sp = context.getSharedPreferences("updateTime",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The user string itself is the preference key, so each user keeps a separate start time.
        edit.putString(user, startTime);
        edit.commit();
    }

    // /////////////////////////////最后一次同步结束时间///////////////////////////////////
    public static void resetSynFinishTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The finish time is taken from DateFormart at the moment this is called, not passed in by
        // the caller.
        String finishTime = DateFormart.getUpdateTimeString();
        edit.putString("synFinishTime", finishTime);
        edit.commit();
    }

    public static String SynFinishTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Returns null if no sync has ever finished.
        return sp.getString("synFinishTime", null);

    }

    // //////////////////////////////token是否失效///////////////////////////////////
    public static void resetTokenIsLose(Context context, boolean tokenIsLose) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("tokenIsLose", tokenIsLose);
        edit.commit();
    }

    public static boolean getTokenIsLose(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Defaults to false, so the token counts as valid until it is marked lost.
        boolean getTokenIsLose = sp.getBoolean("tokenIsLose", false);
        return getTokenIsLose;
    }

}
