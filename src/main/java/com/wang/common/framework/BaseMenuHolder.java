/*
 * Holds a Toolbar in a protected field for subclasses.
 */
package com.wang.common.framework;

import android.support.v7.widget.Toolbar;

/**
 * 持有toolbar菜单项
 */
public class BaseMenuHolder {
    protected Toolbar toolbar;

    public BaseMenuHolder(Toolbar toolbar) {
        this.toolbar = toolbar;
    }
}
