/*
 * Cross-fades fragment views while a ViewPager is dragged, on top of the tab syncing the inherited
 * TabLayout listener already does.
 */
package com.wang.common.utils;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class BaseFragmentPageChangeListener extends TabLayout.TabLayoutOnPageChangeListener{
    private Fragment[] fragments;
    public BaseFragmentPageChangeListener(TabLayout tabLayout, Fragment[] fragments) {
        super(tabLayout);
        this.fragments=fragments;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        // There is nothing to fade until the fragment at this position has created its view.
        if(fragments[position]==null||fragments[position].getView()==null){
            return;
        }

        View currentView = fragments[position].getView();
        if (currentView != null) {
            // With positionOffset 0.3, the current page gets alpha 0.7 and its right neighbour
            // 0.3, so the two alphas always sum to 1.
            ViewCompat.setAlpha(currentView, 1 - positionOffset);
        }
        // The last page has no right neighbour, so only its own view is faded.
        if (position + 1 < fragments.length && fragments[position + 1] != null) {
            View rightView = fragments[position + 1].getView();
            if (rightView != null) {
                ViewCompat.setAlpha(rightView, positionOffset);
            }
        }
    }
}
