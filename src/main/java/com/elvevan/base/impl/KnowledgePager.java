/*
 * Knowledge tab pager. On initData it clears the shared content frame and hides the other title
 * sections. It shows the knowledge title, inflates its own layout into the frame and makes the
 * title open ZhiShiActivity. Before opening that activity, the click lowers the shared
 * BackMenuCompat.activityid counter by one.
 */
package com.elvevan.base.impl;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.elvevan.base.BasePager;
import com.elvevan.supervision.R;
import com.orhanobut.logger.Logger;
import com.selviza.ejd.knowledge.globle.BackMenuCompat;
import com.selviza.ejd.knowledge.ui.ZhiShiActivity;

/**
 * 知识模块主界面
 */

public class KnowledgePager extends BasePager {
	private Activity activity;

	public KnowledgePager(Activity activity) {
		super(activity);
		this.activity=activity;
	}
	
	
	@Override
	public void initData() {

	

		// Clearing first keeps repeated initData calls from stacking copies of the knowledge
		// layout.
		flContent.removeAllViews();
	
		 int activityid = BackMenuCompat.activityid;
		Logger.d("-main-" + activityid);
		top_title_bar_rl.setVisibility(View.GONE);
		title_bar_text.setGravity(Gravity.CENTER);
		title_project.setVisibility(View.GONE);
		title_project_book.setVisibility(View.GONE);
		title_knowledge_title_rl.setVisibility(View.VISIBLE);
		
		View MyPagerView = View.inflate(activity, R.layout.pager_knowledgepager,
				null);
				title_knowledge_title_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int activityid = BackMenuCompat.activityid;
						Logger.d("-main-" + activityid);
						// The counter is only lowered while positive, so this click never takes it
						// below zero.
						if (activityid > 0) {
							BackMenuCompat.activityid = activityid - 1;
						}
						activity.startActivity(ZhiShiActivity.newIntent(activity));
					}
				});


		flContent.addView(MyPagerView);

	}
}
