/*
 * Article explanation screen for one NewKnowledge passed under "data"; it calls finish when the
 * extra is missing. The view is filled in onResume, so TiaoWenHolder rebinds texts, page and
 * listeners each time the screen comes back to the foreground. As in FuLuActivity, a static
 * instance lets onFinsh close the live screen. onDestroy clears that reference only if it still
 * points at this activity.
 */
package com.selviza.ejd.knowledge.ui.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selviza.ejd.knowledge.KnowledgeActivity;
import com.selviza.ejd.knowledge.R;
import com.selviza.ejd.knowledge.dao.NewKnowledge;

public class TiaoWenActivity extends KnowledgeActivity {

    private static final String DATA = "data";
    /**
     * Most recent instance; each new one overwrites it.
     */
    private static TiaoWenActivity instance;

    private NewKnowledge knowledge;
    private TiaoWenHolder tiaoWenHolder;

    public static Intent newIntent(Context context, NewKnowledge knowledge) {
        return new Intent(context, TiaoWenActivity.class).putExtra(DATA, knowledge);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zs_details_tiaowen_activity);
        tiaoWenHolder = new TiaoWenHolder(this);
        instance = this;
        knowledge = getIntent().getParcelableExtra(DATA);
        if (knowledge == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Binding on every resume reloads the page and sets the bottom-menu handler again.
        tiaoWenHolder.initView(this, knowledge);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public static void onFinsh() {
        if (instance != null) {
            instance.finish();
        }
    }
}
