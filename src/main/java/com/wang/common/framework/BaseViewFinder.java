/*
 * Holds an Activity in a protected field for subclasses.
 */
package com.wang.common.framework;

import android.app.Activity;

/**
 * 查找activity中的控件
 */
public class BaseViewFinder {
    protected Activity activity;

    public BaseViewFinder(Activity activity) {
        this.activity = activity;
    }
}
