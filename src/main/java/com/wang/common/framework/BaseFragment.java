package com.wang.common.framework;

import android.support.v4.app.Fragment;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment {
}
