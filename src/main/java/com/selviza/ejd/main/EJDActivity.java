package com.selviza.ejd.main;

import com.wang.common.framework.BaseActivity;

/**
 * activity基类
 */

public class EJDActivity extends BaseActivity {
}
