/*
 * Header row of the grouped search list; it puts the group string into the fixed text "找到…条条文", so
 * "5" shows as "找到5条条文".
 */
package com.selviza.ejd.knowledge.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selviza.ejd.knowledge.R;

public class ZhiShiListTopHolder extends RecyclerView.ViewHolder {

    private TextView tv_content;

    public ZhiShiListTopHolder(View itemView) {
        super(itemView);
        tv_content = (TextView) itemView.findViewById(R.id.zs_search_list_top_tv_content);
    }

    public void initView(Context context, String content) {
        tv_content.setText("找到" + content + "条条文");
    }
}
