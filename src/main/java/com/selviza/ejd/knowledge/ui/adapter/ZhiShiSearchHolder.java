/*
 * One suggestion row: it shows the lianxiangci keyword and, on a tap, passes that keyword to the
 * listener given when the row was bound.
 */
package com.selviza.ejd.knowledge.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selviza.ejd.knowledge.R;
import com.selviza.ejd.knowledge.dao.lianxiangci;

class ZhiShiSearchHolder extends RecyclerView.ViewHolder {

    private TextView tv_content;

    public ZhiShiSearchHolder(View itemView) {
        super(itemView);
        tv_content = (TextView) itemView.findViewById(R.id.zs_search_tv_content);
    }

    public void initView(Context context, final lianxiangci ci, final ZhiShiSeachAdapter.OnClickChooseListener onClickChooseListener) {
        tv_content.setText(ci.getKeyWords());
        // Each bind replaces the click listener, so a recycled row reports the keyword it shows
        // now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener a tap does nothing.
                if(onClickChooseListener!=null){
                    onClickChooseListener.onChoose(ci.getKeyWords());
                }
            }
        });
    }
}
