/*
 * Shows a work-circle page: after the base setup it empties the content frame, hides the base
 * title bar and inflates one layout into it.
 */
package com.elvevan.base.impl;

import android.app.Activity;
import android.view.View;

import com.elvevan.base.BasePager;
import com.elvevan.supervision.R;

public class WorkCircle extends BasePager {

	public WorkCircle(Activity activity) {
		super(activity);
	}
	
	@Override
	public void initData() {
		super.initData();
		flContent.removeAllViews();
		base_pager_title_bar.setVisibility(View.GONE);
		View view = View.inflate(mActivity, R.layout.pager_work_circle, null);
		flContent.addView(view);
	}


}
