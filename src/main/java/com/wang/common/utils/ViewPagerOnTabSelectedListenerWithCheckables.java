/*
 * Keeps Checkable tab views in step with tab selection while the inherited listener switches
 * ViewPager pages, and sets each tab's background directly. Selecting or reselecting a tab checks
 * its Checkable and gives the Checkable's parent a frame drawable chosen by the tab's position.
 * Unselecting a tab unchecks it and clears that parent's background.
 */
package com.wang.common.utils;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewParent;
import android.widget.Checkable;

public class ViewPagerOnTabSelectedListenerWithCheckables extends TabLayout.ViewPagerOnTabSelectedListener{

    /**
     * Indexed by tab position, so it must hold an entry for every tab.
     */
    private Checkable[] checkables;

    public ViewPagerOnTabSelectedListenerWithCheckables(ViewPager viewPager, Checkable[] checkables) {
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
        // Passing -1 sends setBackground to its default branch, which clears the frame.
        setBackground(checkable,-1);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        super.onTabReselected(tab);
        checkables[tab.getPosition()].setChecked(true);

        Checkable checkable=checkables[tab.getPosition()];
        setBackground(checkable, tab.getPosition());
    }

    private void setBackground(Checkable checkable,int position){
        if (checkable instanceof View) {
            //在tabItem layout中，将CheckView放在tab—item的子View上，而override的tabview是设置tab——item的背景
            ViewParent parent = ((View) checkable).getParent();
            if(parent instanceof  View){
                // The frames suit five tabs: position 0 gets the left frame, 1 to 3 the middle
                // frame and 4 the right frame, so position 2 gets the middle one. Any other value,
                // including -1, takes the default branch.
                switch (position) {
                    case 0:
                        ((View)parent).setBackgroundResource(com.wang.common.R.drawable.wjlh_leftframe);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        ((View)parent).setBackgroundResource(com.wang.common.R.drawable.wjlh_midframe);
                        break;
                    case 4:
                        ((View)parent).setBackgroundResource(com.wang.common.R.drawable.wjlh_rightframe);
                        break;
                    // Resource id 0 removes the background.
                    default:
                        ((View)parent).setBackgroundResource(0);
                        break;
                }
            }
        }
    }
}
