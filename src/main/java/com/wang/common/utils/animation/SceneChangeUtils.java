/*
 * Starts an activity with either a fade between screens or a scale-up from the tapped view.
 */
package com.wang.common.utils.animation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

/**
 * 带切换动画地打开界面
 */
public class SceneChangeUtils {

    public static void viewClick(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // Must come right after startActivity to replace that transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 从被点击的view处放大打开
     */
    public static void viewClick(Activity activity, View view, Intent intent) {
        // The zoom starts from the view's own bounds, so a view not yet laid out has zero size.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0,
                view.getWidth(), view.getHeight());
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }
}
