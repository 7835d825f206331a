/*
 * Wraps the search bar's input and cancel button, checks the typed query, and returns it whole or
 * split into terms.
 */
package com.selviza.ejd.knowledge.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.selviza.ejd.knowledge.R;
import com.wang.common.framework.BaseViewItemFinder;
import com.wang.common.utils.wayutils.ToastUtils;

class ZhiShiSearchTopHolder extends BaseViewItemFinder {
    public EditText et_content;
    public ImageView bt_cancel;

    protected ZhiShiSearchTopHolder(View view) {
        super(view);
        et_content = (EditText) view.findViewById(R.id.zs_search_et_content);
        bt_cancel = (ImageView) view.findViewById(R.id.zs_search_bt_cancel);

    }

    /**
     * Checks run in order: empty, then over 16 characters, then whitespace only, and each shows
     * its own toast. Three spaces pass the first two checks and fail the third; 17 spaces fail the
     * length check first.
     */
    public boolean isConfirmInfo() {
        String content=et_content.getEditableText().toString();
        boolean done = false;
        if (TextUtils.isEmpty(et_content.getEditableText())) {
            ToastUtils.show(view.getContext(), "请输入要搜索的内容");
        } else if (getContent().length() > 16) {
            ToastUtils.show(view.getContext(), "最多支持16个字符");
        }else if(content.trim().length()==0){
            ToastUtils.show(view.getContext(), "请输入内容");
        } else{
            done = true;
        }

        return done;
    }


    public String getContent() {
        return et_content.getEditableText().toString();
    }

    /**
     * Splits on single spaces, so "a  b" yields ["a","","b"].
     */
    public String[] getContents(){
        return et_content.getEditableText().toString().split(" ");
    }
}
