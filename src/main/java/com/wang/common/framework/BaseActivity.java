/*
 * Activity base that exposes itself as a Context and finishes when the toolbar's up arrow is
 * chosen.
 */
package com.wang.common.framework;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * activity基类
 */
public class BaseActivity extends AppCompatActivity {

    public Context getContext() {
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 工具栏返回键
        if (item.getItemId() == android.R.id.home) {
            // The up item closes this activity rather than navigating to a parent screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
