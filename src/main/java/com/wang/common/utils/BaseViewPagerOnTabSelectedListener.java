/*
 * Keeps an array of Checkable tab views in step with tab selection while the inherited listener
 * switches ViewPager pages. Each select, reselect or unselect event checks or unchecks the
 * Checkable at the tab's position. It then hands that Checkable's parent view to setTabBackground,
 * which subclasses override to style the tab.
 */
package com.wang.common.utils;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewParent;
import android.widget.Checkable;

public class BaseViewPagerOnTabSelectedListener extends TabLayout.ViewPagerOnTabSelectedListener{

    /**
     * Indexed by tab position, so it must hold an entry for every tab.
     */
    private Checkable[] checkables;

    public BaseViewPagerOnTabSelectedListener(ViewPager viewPager, Checkable[] checkables) {
        super(viewPager);
        this.checkables=checkables;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        super.onTabSelected(tab);
        checkables[tab.getPosition()].setChecked(true);

        Checkable checkable=checkables[tab.getPosition()];
        setBackground(checkable, tab.getPosition());

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        super.onTabUnselected(tab);
        checkables[tab.getPosition()].setChecked(false);

        Checkable checkable=checkables[tab.getPosition()];
        setBackground(checkable,-1);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        super.onTabReselected(tab);
        checkables[tab.getPosition()].setChecked(true);

        Checkable checkable=checkables[tab.getPosition()];
        setBackground(checkable, tab.getPosition());
    }

    /**
     * Does nothing when the Checkable is not a View or its parent is not a View, so the background
     * hook never runs in those cases.
     */
    private void setBackground(Checkable checkable,int position){
        if (checkable instanceof View) {
            //在tabItem layout中，将CheckView放在tab—item的子View上，而override的tabview是设置tab——item的背景
            ViewParent parent = ((View) checkable).getParent();
            if(parent instanceof  View){
                setTabBackground((View)parent,position);
            }
        }
    }

    //子类重写以设置tab的背景，position为-1表示未选中
    public void setTabBackground(View view,int position){
    }
}
