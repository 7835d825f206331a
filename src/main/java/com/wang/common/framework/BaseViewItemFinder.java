/*
 * Holds one View in a protected field for subclasses.
 */
package com.wang.common.framework;

import android.view.View;

/**
 * 查找一个view中的控件
 */
public class BaseViewItemFinder {
    protected View view;

    public BaseViewItemFinder(View view) {
        this.view = view;
    }
}
