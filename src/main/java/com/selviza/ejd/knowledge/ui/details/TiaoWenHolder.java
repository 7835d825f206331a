/*
 * Views of the article explanation screen: title, number text, a content WebView and a bottom
 * menu. initView fills the texts from a NewKnowledge, rewrites its description HTML through
 * WebViewUtils2.getNewHtml and shows the result with WebViewUtils.setWebView. Text clicks in the
 * page open FuLuActivity with the clicked url, and image clicks open PhotoViewActivity. Choosing
 * the bottom menu records id 3 with isToFulu false in BackMenuCompat. The constructor puts a white
 * "条文说明" label in the toolbar.
 */
package com.selviza.ejd.knowledge.ui.details;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.selviza.ejd.knowledge.R;
import com.selviza.ejd.knowledge.dao.NewKnowledge;
import com.selviza.ejd.knowledge.globle.BackMenuCompat;
import com.selviza.ejd.knowledge.ui.BottomMenuHolder;
import com.selviza.ejd.knowledge.utils.WebViewOnClickUtils;
import com.selviza.ejd.knowledge.utils.WebViewUtils2;
import com.wang.common.framework.ToolbarFinder;
import com.wang.common.utils.animation.SceneChangeUtils;
import com.wang.common.utils.wayutils.WebViewUtils;

public class TiaoWenHolder extends ToolbarFinder {

    private TextView tv_title;
    private TextView tv_number;
    private BottomMenuHolder bottomMenuHolder;

    private WebView wv_content;

    protected TiaoWenHolder(Activity activity) {
        super(activity);
        tv_title = (TextView) activity.findViewById(R.id.zs_details_tiaowen_tv_title);
        tv_number = (TextView) activity.findViewById(R.id.zs_details_tiaowen_tv_number);
        wv_content = (WebView) activity.findViewById(R.id.zs_details_wv_content);
        bottomMenuHolder = new BottomMenuHolder(activity);
        initTitle();
    }

    public void initView(final Context context, NewKnowledge knowledge) {
        tv_title.setText(knowledge.getChapterName());
        tv_number.setText("编号：" + knowledge.getStandardName());
        // With no description, finish is called on the hosting activity; finish does not return
        // from this method, so the steps below still run.
        if (TextUtils.isEmpty(knowledge.getDescription())) {
            activity.finish();
        }
        // The string getNewHtml returns is logged as htmlpath and then passed to setWebView.
        String htmlpath = WebViewUtils2.getNewHtml(context, knowledge.getDescription());

        Logger.d("修改后的--" + htmlpath);
        WebViewUtils.setWebView(wv_content,htmlpath);

        bottomMenuHolder.initView(new BottomMenuHolder.OnCheckedMenuListener() {
            @Override
            public void onChecked() {
                // Same id as the appendix screen but with isToFulu false; fulu_url keeps whatever
                // value it had before.
                BackMenuCompat.activityid = 3;
                BackMenuCompat.isToFulu = false;
            }
        });

        WebViewOnClickUtils.setWebViewListener(wv_content, new WebViewOnClickUtils.OnClickWebListener() {
            @Override
            public void onTextClick(String url) {
                if (context instanceof Activity) {
                    Logger.i("条文说明点击-------->" + url);
                    SceneChangeUtils.viewClick((Activity) context, FuLuActivity.newIntent(context, url));
                }
            }

            @Override
            public void onImgClick(String imgurl) {
                // Opening the viewer needs an Activity; with any other context the click does
                // nothing.
                if (context instanceof Activity) {
                    SceneChangeUtils.viewClick((Activity) context, PhotoViewActivity.newIntent(context, imgurl));
                }
            }
        });
    }

    private void initTitle() {
        // Built the same way as FuLuHolder's toolbar label, only with different text.
        TextView tv = new TextView(activity);
        tv.setText("条文说明");
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(activity, R.color.white));
        initTab(tv, 0);
    }
}
