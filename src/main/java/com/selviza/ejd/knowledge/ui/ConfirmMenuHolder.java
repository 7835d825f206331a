/*
 * Wraps a toolbar and exposes its confirm item, which must already be inflated on that toolbar
 * before construction.
 */
package com.selviza.ejd.knowledge.ui;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.selviza.ejd.knowledge.R;
import com.wang.common.framework.BaseMenuHolder;

public class ConfirmMenuHolder extends BaseMenuHolder{
    public MenuItem confirm;

    public ConfirmMenuHolder(Toolbar toolbar) {
        super(toolbar);
        confirm=toolbar.getMenu().findItem(R.id.zs_menu_confirm);
    }

}
