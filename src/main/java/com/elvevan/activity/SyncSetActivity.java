/*
 * Settings screen with two switches, auto sync and sync over wifi, each saved as the string "true"
 * or "false" through SyncSetSharedPreferencesUtil. initView restores the saved values, and the
 * wifi switch is made unclickable while auto sync is off. Turning auto sync off also saves wifi
 * sync as "false" and unchecks that switch. The wifi switch also copies its state into the static
 * SyncDataUtils.autoSyncWithWifi flag.
 */
package com.elvevan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.elvevan.supervision.R;
import com.elvevan.utils.LogUtil;
import com.elvevan.utils.SyncDataUtils;
import com.elvevan.utils.SyncSetSharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: SyncSetActivity
 * @Description: 同步设置的Activity
 * 
 */

public class SyncSetActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private Switch sync_set_switch_wifi, sync_set_switch_auto_sync;
	private static final String TAG = "SyncSetActivity";
	private Context context;
	private TextView textview_title_name;
	private TextView project_title_delete_project;
	private ImageView iv_title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_set);
		context = SyncSetActivity.this;
		initView();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化控件
	 */
	private void initView() {
		project_title_delete_project = (TextView) findViewById(R.id.project_title_delete_project);
		textview_title_name = (TextView) findViewById(R.id.textview_title_name);
		iv_title_name = (ImageView) findViewById(R.id.iv_title_name);
		iv_title_name.setOnClickListener(this);
		textview_title_name.setText(R.string.sync_set_title);
		project_title_delete_project.setVisibility(View.INVISIBLE);
		sync_set_switch_wifi = (Switch) findViewById(R.id.sync_set_switch_wifi);
		sync_set_switch_auto_sync = (Switch) findViewById(R.id.sync_set_switch_auto_sync);
		// Listeners are attached before the saved state is restored, so a setChecked(true) below
		// fires onCheckedChanged, which writes the same value back and, for the wifi switch, sets
		// SyncDataUtils.autoSyncWithWifi.
		sync_set_switch_wifi.setOnCheckedChangeListener(this);
		sync_set_switch_auto_sync.setOnCheckedChangeListener(this);
		String openAutoSync = SyncSetSharedPreferencesUtil
				.getAutoSync(context);
		String syncWithWifi = SyncSetSharedPreferencesUtil
				.getSyncWithWifi(context);
		// Null means nothing was saved yet; both switches then keep their layout state, and the
		// wifi switch stays clickable.
		if (openAutoSync!=null) {
			if (openAutoSync.equals("true")) {
				sync_set_switch_auto_sync.setChecked(true);
			}else {
				sync_set_switch_auto_sync.setChecked(false);
				sync_set_switch_wifi.setClickable(false);
			}
		}
		if (syncWithWifi!=null) {
			if (syncWithWifi.equals("true")) {
				sync_set_switch_wifi.setChecked(true);
			}else {
				sync_set_switch_wifi.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_name:
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int switchButtonID = buttonView.getId();
		// 是否开启自动同步
		if (switchButtonID == R.id.sync_set_switch_auto_sync) {
			if (isChecked) {
				SyncSetSharedPreferencesUtil
						.setAutoSync(context, "true");
				sync_set_switch_wifi.setClickable(true);
				LogUtil.i(TAG, "打开同步");
			} else {
				SyncSetSharedPreferencesUtil
						.setAutoSync(context, "false");
				// Wifi sync is saved as off directly, and the setChecked(false) below also runs
				// the wifi branch of this listener when that switch was checked, clearing the
				// static flag.
				SyncSetSharedPreferencesUtil.setSyncWithWifi(context,"false");
				LogUtil.i(TAG, "关闭同步");
				sync_set_switch_wifi.setChecked(false);
				sync_set_switch_wifi.setClickable(false);
			}
		} 
		// 是否开启wifi同步
		else if (switchButtonID == R.id.sync_set_switch_wifi) {
			// The static flag follows every change of the wifi switch, including the ones made
			// while restoring state and from the auto sync branch.
			SyncDataUtils.autoSyncWithWifi = isChecked;
			if (isChecked) {
				SyncSetSharedPreferencesUtil
						.setSyncWithWifi(context, "true");
				LogUtil.i(TAG, "打开wifi同步");
			} else {
				SyncSetSharedPreferencesUtil.setSyncWithWifi(context,"false");
				LogUtil.i(TAG, "关闭wifi同步");
			} 
			LogUtil.i(TAG, "wifi同步是否打开------------>"+SyncDataUtils.autoSyncWithWifi);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); 
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
