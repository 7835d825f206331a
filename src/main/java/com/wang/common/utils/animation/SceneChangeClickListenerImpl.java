/*
 * Click listener that passes the host Activity, the clicked view and a preset Intent to
 * SceneChangeUtils.viewClick. The Intent is either built from a target Activity class or supplied
 * directly, and setIntent can replace it later.
 */
package com.wang.common.utils.animation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class SceneChangeClickListenerImpl implements View.OnClickListener {
    private Activity activity;
    private Intent intent;

    public SceneChangeClickListenerImpl(Activity activity,Class<? extends Activity> toActivity) {
        this.activity = activity;
        this.intent = new Intent(activity,toActivity);
    }

    public SceneChangeClickListenerImpl(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while either of these is null.
        if(activity!=null&&intent!=null){
            SceneChangeUtils.viewClick(activity, v, intent);
        }
    }
}
