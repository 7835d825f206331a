/*
 * Views of the appendix screen: title and number texts, a WebView and a bottom menu. initView with
 * a NewKnowledge fills the texts. initView with a url loads the page and sends image clicks in the
 * page to PhotoViewActivity. It also sets the bottom menu so that choosing it records this url in
 * BackMenuCompat. The constructor puts a white "附录" label in the toolbar.
 */
package com.selviza.ejd.knowledge.ui.details;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.TextView;

import com.selviza.ejd.knowledge.R;
import com.selviza.ejd.knowledge.dao.NewKnowledge;
import com.selviza.ejd.knowledge.globle.BackMenuCompat;
import com.selviza.ejd.knowledge.ui.BottomMenuHolder;
import com.selviza.ejd.knowledge.utils.WebViewOnClickUtils;
import com.wang.common.framework.ToolbarFinder;
import com.wang.common.utils.animation.SceneChangeUtils;

public class FuLuHolder extends ToolbarFinder {

    private TextView tv_title;
    private TextView tv_number;
    private BottomMenuHolder bottomMenuHolder;

    public WebView wv;

    protected FuLuHolder(Activity activity) {
        super(activity);
        tv_title = (TextView) activity.findViewById(R.id.zs_details_fule_tv_title);
        tv_number = (TextView) activity.findViewById(R.id.zs_details_fule_tv_number);
        wv = (WebView) activity.findViewById(R.id.zs_wv);
        bottomMenuHolder = new BottomMenuHolder(activity);
        initTitle();
    }

    public void initView(Context context, NewKnowledge knowledge) {
        tv_title.setText(knowledge.getChapterName());
        // The number line shows the standard name after the fixed "编号：" label.
        tv_number.setText("编号：" + knowledge.getStandardName());
    }

    public void initView(final Context context, final String url) {
        wv.loadUrl(url);
        WebViewOnClickUtils.setWebViewListener(wv, new WebViewOnClickUtils.OnClickWebListener() {
            @Override
            public void onTextClick(String number) {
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

        bottomMenuHolder.initView(new BottomMenuHolder.OnCheckedMenuListener() {
            @Override
            public void onChecked() {
                // Marks in shared static state that the menu was chosen from an appendix and
                // records its url; TiaoWenHolder sets the same id with isToFulu false.
                BackMenuCompat.activityid = 3;
                BackMenuCompat.isToFulu = true;
                BackMenuCompat.fulu_url = url;
            }
        });
    }

    private void initTitle() {
        // The label is built in code and placed in toolbar tab slot 0 through initTab.
        TextView tv = new TextView(activity);
        tv.setText("附录");
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(activity, R.color.white));
        initTab(tv, 0);
    }
}
