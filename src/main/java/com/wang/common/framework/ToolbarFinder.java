/*
 * Finds the layout's toolbar view. For an AppCompatActivity, it installs that toolbar as the
 * support action bar with the up arrow shown and the title hidden, so menu and up events reach the
 * activity's options callback (in BaseActivity, up finishes the screen). initTab then places a
 * custom view across the toolbar's middle.
 */
package com.wang.common.framework;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.wang.common.R;

/**
 * 带toolbar的界面，toolbar作为actionbar，菜单和返回键走activity
 */
public class ToolbarFinder extends BaseViewFinder {
    public Toolbar toolbar;

    public ToolbarFinder(Activity activity) {
        super(activity);
        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * 把view放到toolbar中间，marginRight为右边距(dp)
     */
    public void initTab(View view, int marginRight) {
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The margin is given in dp: 16 at a density of 2.0 becomes 32 pixels.
        params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginRight,
                activity.getResources().getDisplayMetrics());
        // Relies on the toolbar found in the constructor.
        toolbar.addView(view, params);
    }
}
