/*
 * Binds a header item's two text views from a knowledge item: the chapter name goes in the title
 * and the standard name follows the number label. initView needs a non-null item each time the
 * header is bound.
 */
package com.selviza.ejd.knowledge.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selviza.ejd.knowledge.R;
import com.selviza.ejd.knowledge.dao.NewKnowledge;
import com.wang.common.framework.BaseViewItemFinder;

public class ZhiShiHeadViewHolder extends BaseViewItemFinder {
    private TextView tv_title;
    private TextView tv_number;

    protected ZhiShiHeadViewHolder(View itemView) {
        super(itemView);
        tv_title=(TextView)itemView.findViewById(R.id.zs_details_tv_title);
        tv_number=(TextView)itemView.findViewById(R.id.zs_details_tv_number);
    }

    public void initView(Context context, NewKnowledge knowledge){
        tv_title.setText(knowledge.getChapterName());
        tv_number.setText("编号："+knowledge.getStandardName());
    }
}
