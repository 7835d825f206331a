/*
 * Binds one NewKnowledge search hit: the content text as the title, and a second line with the
 * standard number and name. That line starts with a black "强条" marker when getIsCompulsory equals
 * "1". A tap stores choose in BackMenuCompat.search_content and opens ZhiShiDetailsActivity with
 * the knowledge and choose through SceneChangeUtils, but only when the context is an Activity.
 */
package com.selviza.ejd.knowledge.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.selviza.ejd.knowledge.R;
import com.selviza.ejd.knowledge.dao.NewKnowledge;
import com.selviza.ejd.knowledge.globle.BackMenuCompat;
import com.selviza.ejd.knowledge.ui.ZhiShiDetailsActivity;
import com.wang.common.utils.animation.SceneChangeUtils;

public class ZhiShiListItemHolder extends RecyclerView.ViewHolder {

    private TextView tv_title;
    private TextView tv_others;

    public ZhiShiListItemHolder(View itemView) {
        super(itemView);
        tv_title = (TextView) itemView.findViewById(R.id.zs_search_list_item_tv_title);
        tv_others = (TextView) itemView.findViewById(R.id.zs_search_list_item_tv_others);
    }

    public void initView(final Context context, final NewKnowledge knowledge, final String choose) {
        // Chapter path joins the parent and chapter numbers with a dot, e.g. parent "3" and
        // chapter "2" give "3.2"; with no parent it is the chapter number alone.
        String path = null;

        if (TextUtils.isEmpty(knowledge.getParentChapterNo())) {
            path = knowledge.getChapterNo();
        } else {
            path = knowledge.getParentChapterNo() + "." + knowledge.getChapterNo();
        }
        tv_title.setText(knowledge.getContentText());
        // Only the exact string "1" marks a compulsory item; null, empty or any other value takes
        // the plain branch.
        if(!TextUtils.isEmpty(knowledge.getIsCompulsory())&&TextUtils.equals(knowledge.getIsCompulsory(),"1")){
            tv_others.setText("强条 " + knowledge.getStandarNumber() + " " + knowledge.getStandardName());
            // The marker was just written at the start of the text, so setTextColor finds it at
            // index 0 and colours its two characters.
            setTextColor(tv_others,"强条");
        } else {
            tv_others.setText(knowledge.getStandarNumber() + " " + knowledge.getStandardName());
        }

        // The listener is replaced on every bind, so a recycled row opens the item it now shows,
        // not an earlier one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    // The keyword goes into shared static state before the details screen is
                    // started.
                    BackMenuCompat.search_content=choose;
                    SceneChangeUtils.viewClick((Activity) context, ZhiShiDetailsActivity.newIntent(context, knowledge, choose));
                }
            }
        });
    }

    /**
     * Colours the first occurrence of content black. Empty text leaves the view unchanged.
     * SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after the span take the colour as well.
     */
    private void setTextColor(TextView tv, String content) {
        String string = tv.getText().toString();
        if(!TextUtils.isEmpty(string)){
            SpannableStringBuilder spannable = new SpannableStringBuilder(string);
            int startindex = string.indexOf(content);
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), startindex, startindex + content.length(), Spanned
                    .SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(spannable);
        }
    }
}
