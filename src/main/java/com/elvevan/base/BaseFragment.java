package com.elvevan.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: the subclass builds its view in initView and fills it in initData
 * once the activity is created.
 */
public abstract class BaseFragment extends Fragment {

	public Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		initChangeData();
	}

	@Override
	public void onPause() {
		super.onPause();
		baseOnPause();
	}

	/** 初始化布局 */
	public abstract View initView();

	/** 初始化数据 */
	public abstract void initData();

	/** 数据改变后刷新界面 */
	public void initChangeData() {
	}

	/** 页面暂停时调用 */
	public void baseOnPause() {
	}
}
