/*
 * Base activity that listens for an in-app local broadcast and, when one arrives, closes itself
 * and calls onFinsh on each of the four knowledge screen classes. The receiver is registered in
 * onCreate and removed in onDestroy, so it reacts only while this instance is alive.
 */
package com.selviza.ejd.knowledge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.selviza.ejd.knowledge.ui.ZhiShiActivity;
import com.selviza.ejd.knowledge.ui.ZhiShiDetailsActivity;
import com.selviza.ejd.knowledge.ui.details.FuLuActivity;
import com.selviza.ejd.knowledge.ui.details.TiaoWenActivity;
import com.selviza.ejd.main.EJDActivity;

public class KnowledgeActivity extends EJDActivity {
	/**
	 * onCreate and onDestroy share this one instance, because the receiver that is unregistered
	 * must be the same object that was registered.
	 */
	private BroadcastReceiver activityManager = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getIntExtra("index", 0);
			KnowledgeActivity.this.finish();
			ZhiShiActivity.onFinsh();
			ZhiShiDetailsActivity.onFinsh();
			TiaoWenActivity.onFinsh();
			FuLuActivity.onFinsh();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter intentFilterManager = new IntentFilter();
		// The action is the package name plus ":finsh", so a sender must broadcast exactly this
		// string to trigger the close.
		intentFilterManager.addAction(getPackageName() + ":finsh");
		LocalBroadcastManager.getInstance(this).registerReceiver(activityManager, intentFilterManager);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(activityManager);
		super.onDestroy();
	}
}
