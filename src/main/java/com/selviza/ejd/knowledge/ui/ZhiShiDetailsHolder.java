/*
 * Fills the detail screen for one knowledge item: title, number, and HTML content that
 * WebViewUtils2 rewrites before it is loaded into the web view. Taps on links and images inside
 * the page open the appendix and photo screens. The bottom menu saves the item so it can be
 * reopened later. The constructor finds the views and sets the toolbar title, and initView must
 * then be called with the item.
 */
package com.selviza.ejd.knowledge.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.selviza.ejd.knowledge.R;
import com.selviza.ejd.knowledge.dao.NewKnowledge;
import com.selviza.ejd.knowledge.globle.BackMenuCompat;
import com.selviza.ejd.knowledge.ui.details.FuLuActivity;
import com.selviza.ejd.knowledge.ui.details.PhotoViewActivity;
import com.selviza.ejd.knowledge.ui.details.TiaoWenActivity;
import com.selviza.ejd.knowledge.utils.WebViewOnClickUtils;
import com.selviza.ejd.knowledge.utils.WebViewUtils2;
import com.wang.common.framework.ToolbarFinder;
import com.wang.common.utils.animation.SceneChangeClickListenerImpl;
import com.wang.common.utils.animation.SceneChangeUtils;
import com.wang.common.utils.wayutils.WebViewUtils;

public class ZhiShiDetailsHolder extends ToolbarFinder{
    private WebView wv_content;
    private TextView tv_title;
    private TextView tv_number;
    private TextView bt_look;
    private CardView cv1;
    private CardView cv2;
    private BottomMenuHolder bottomMenuHolder;
    protected ZhiShiDetailsHolder(Activity activity) {
        super(activity);
        wv_content=(WebView)activity.findViewById(R.id.zs_details_wv_content);
        bt_look=(TextView)activity.findViewById(R.id.zs_details_bt_look);
        cv1=(CardView)activity.findViewById(R.id.zs_details_cv_1);
        cv2=(CardView)activity.findViewById(R.id.zs_details_cv_2);
        tv_title=(TextView)activity.findViewById(R.id.zs_details_tv_title);
        tv_number=(TextView)activity.findViewById(R.id.zs_details_tv_number);
        bottomMenuHolder=new BottomMenuHolder(activity);
        initTitle();
    }

    /**
     * Called on every resume, so each listener here is set again every time.
     */
    public void initView(final Context context, final NewKnowledge knowledge,String choose){
        tv_title.setText(knowledge.getStandardName());
        tv_number.setText("编号："+knowledge.getStandarNumber());
        String s= knowledge.getContentHtml();
        Logger.d("详情->"+s);
        // Only the rewritten HTML is loaded; the raw content is just logged.
        final String s1= WebViewUtils2.getNewHtml(context,knowledge.getContentHtml());
        Logger.d("修改后的--"+s1);
        WebViewUtils.setWebView(wv_content,s1);

        WebViewOnClickUtils.setWebViewListener(wv_content, new WebViewOnClickUtils.OnClickWebListener() {
            @Override
            public void onTextClick(String url) {
                // Opening a screen needs an Activity, so with a plain Context these taps do
                // nothing.
                if(context instanceof Activity)
                    SceneChangeUtils.viewClick((Activity) context, FuLuActivity.newIntent(context,url));
            }

            @Override
            public void onImgClick(String imgurl) {
                if(context instanceof Activity)
                    SceneChangeUtils.viewClick((Activity) context, PhotoViewActivity.newIntent(context,imgurl));
            }
        });

        // With no description, the first card is hidden and the second shown; otherwise the look
        // button opens TiaoWenActivity for this item.
        if(TextUtils.isEmpty(knowledge.getDescription())){
            cv1.setVisibility(View.GONE);
            cv2.setVisibility(View.VISIBLE);
        }else{
            bt_look.setOnClickListener(new SceneChangeClickListenerImpl(activity, TiaoWenActivity.newIntent(context, knowledge)));
        }

        // Before the switch broadcast, stores the item and sets activityid to 2, so a reopened
        // search screen replays two pages: this detail screen and, from it, the next page.
        bottomMenuHolder.initView(new BottomMenuHolder.OnCheckedMenuListener() {
            @Override
            public void onChecked() {
                BackMenuCompat.newKnowledge=knowledge;
                BackMenuCompat.activityid=2;

            }
        });
    }

    /**
     * Builds a centered white title at size 18 and places it in the toolbar through initTab.
     */
    private void initTitle() {
        TextView textView=new TextView(activity);
        textView.setText("条文详情");
        textView.setTextSize(18f);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(activity,R.color.white));
        initTab(textView,0);
    }
}
