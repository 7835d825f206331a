/*
 * Shows one knowledge item passed in as a parcelable extra, along with the search text, and
 * rebinds its content on every resume. When BackMenuCompat.activityid is positive, the screen
 * continues the replay of pages left open before a bottom-menu switch. A static instance lets
 * other code close it through onFinsh.
 */
package com.selviza.ejd.knowledge.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.orhanobut.logger.Logger;
import com.selviza.ejd.knowledge.KnowledgeActivity;
import com.selviza.ejd.knowledge.R;
import com.selviza.ejd.knowledge.dao.NewKnowledge;
import com.selviza.ejd.knowledge.globle.BackMenuCompat;
import com.selviza.ejd.knowledge.ui.details.FuLuActivity;
import com.selviza.ejd.knowledge.ui.details.TiaoWenActivity;
import com.selviza.ejd.knowledge.utils.AnimUtils;

public class ZhiShiDetailsActivity extends KnowledgeActivity {
    private static final String DATA = "data";
    private static final String CHOOSE = "chosoe";
    private ZhiShiDetailsHolder detailsHolder;
    private NewKnowledge knowledge;
    private String choose;
    private static ZhiShiDetailsActivity instance;

    /**
     * The item travels as a parcelable extra; choose is the search text handed on to the detail
     * holder.
     */
    public static Intent newIntent(Context context, NewKnowledge knowledge,String choose) {
        return new Intent(context, ZhiShiDetailsActivity.class).putExtra(DATA, knowledge).putExtra(CHOOSE,choose);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int activityid = BackMenuCompat.activityid;
        Logger.d("-bb-" + activityid);
        // Last step of the replay: after the decrement, isToFulu picks the appendix page with the
        // saved address, and otherwise the page for the saved item opens.
        if (activityid > 0) {
            BackMenuCompat.activityid = activityid - 1;
            if (BackMenuCompat.isToFulu)
                startActivity(FuLuActivity.newIntent(this, BackMenuCompat.fulu_url));
            else
                startActivity(TiaoWenActivity.newIntent(this, BackMenuCompat.newKnowledge));
            AnimUtils.intent2Activity(this);
        }
        setContentView(R.layout.zs_search_details_activity);
        detailsHolder = new ZhiShiDetailsHolder(this);
        knowledge = getIntent().getParcelableExtra(DATA);
        choose = getIntent().getStringExtra(CHOOSE);
        if (knowledge == null) finish();
        instance = this;
        // Saved so that a later replay from the search screen can reopen this same item.
        BackMenuCompat.newKnowledge = knowledge;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        detailsHolder.toolbar.inflateMenu(R.menu.uu_menu_common_progress);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // Binding here instead of in onCreate refreshes the view each time the screen comes back
        // to the front.
        detailsHolder.initView(this, knowledge,choose);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (instance == this)
            instance = null;
        super.onDestroy();
    }


    public static void onFinsh() {
        if (instance != null)
            instance.finish();
    }
}
