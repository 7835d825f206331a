/*
 * Sets up the search screen's views: a vertical recycler list, a search bar inflated into the
 * toolbar and wrapped by ZhiShiSearchTopHolder, and the bottom menu.
 */
package com.selviza.ejd.knowledge.ui;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.selviza.ejd.knowledge.R;
import com.selviza.ejd.knowledge.globle.BackMenuCompat;
import com.wang.common.framework.ToolbarRefreshFinder;

class ZhiShiHolder extends ToolbarRefreshFinder {
    public ZhiShiSearchTopHolder topHolder;
    private BottomMenuHolder bottomMenuHolder;

    protected ZhiShiHolder(Activity activity) {
        super(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Inflated with the toolbar as parent but not attached, so its layout parameters match the
        // toolbar while initTab adds it.
        View topView = LayoutInflater.from(activity).inflate(R.layout.zs_search_top_view, toolbar, false);
        initTab(topView, 20);
        topHolder = new ZhiShiSearchTopHolder(topView);
        bottomMenuHolder = new BottomMenuHolder(activity);
        bottomMenuHolder.initView(new BottomMenuHolder.OnCheckedMenuListener() {
            @Override
            public void onChecked() {
                BackMenuCompat.search_content = topHolder.getContent();
                BackMenuCompat.activityid = 1;
            }
        });


    }


}
