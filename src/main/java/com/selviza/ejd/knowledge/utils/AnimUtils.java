/*
 * Makes an activity transition cross-fade by using the platform's built-in fade-in and fade-out
 * animations.
 */
package com.selviza.ejd.knowledge.utils;

import android.app.Activity;

public class AnimUtils {
    /**
     * activity切换动画
     *
     * @param activity
     */
    public static void intent2Activity(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
