/*
 * Adds the layout's RecyclerView on top of the toolbar setup, which the superclass constructor has
 * already done.
 */
package com.wang.common.framework;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.wang.common.R;

/**
 * toolbar加列表的界面
 */
public class ToolbarRefreshFinder extends ToolbarFinder {
    public RecyclerView recyclerView;

    public ToolbarRefreshFinder(Activity activity) {
        super(activity);
        recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
    }
}
