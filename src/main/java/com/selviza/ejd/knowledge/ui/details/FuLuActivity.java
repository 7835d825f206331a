/*
 * Appendix screen, opened either with a NewKnowledge under "data" or with a url string. It builds
 * a FuLuHolder, shows the knowledge's title and number when one is given, and loads the url into
 * the holder's WebView. A static instance points at the live activity so that onFinsh can close it
 * from elsewhere. onDestroy clears that reference only if it still points at this activity.
 */
package com.selviza.ejd.knowledge.ui.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selviza.ejd.knowledge.KnowledgeActivity;
import com.selviza.ejd.knowledge.R;
import com.selviza.ejd.knowledge.dao.NewKnowledge;

public class FuLuActivity extends KnowledgeActivity {

    private static final String DATA = "data";
    private static final String URL = "url";
    /**
     * Most recently created FuLuActivity; each newer one overwrites it.
     */
    private static FuLuActivity instance;

    private NewKnowledge knowledge;

    private FuLuHolder fuLuHolder;

    private String url;


    public static Intent newIntent(Context context, NewKnowledge knowledge) {
        return new Intent(context, FuLuActivity.class).putExtra(DATA, knowledge);
    }

    public static Intent newIntent(Context context, String url) {
        // The literal key is the same as the URL constant, so onCreate reads it back.
        return new Intent(context, FuLuActivity.class).putExtra("url", url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zs_details_fulu_activity);
        fuLuHolder = new FuLuHolder(this);
        setTitle("附录");
        instance = this;
        // Either extra may be absent: a url-only launch leaves knowledge null, and a
        // knowledge-only launch leaves url null.
        knowledge = getIntent().getParcelableExtra(DATA);
        url = getIntent().getStringExtra(URL);
        // finish is called only when both the NewKnowledge and the url extras are missing or
        // empty. A NewKnowledge fills the title and number.
        if (knowledge == null) {
            if (TextUtils.isEmpty(url)) {
                finish();
            }
        } else {
            fuLuHolder.initView(this, knowledge);
        }
        fuLuHolder.initView(this, url);
    }

    @Override
    protected void onDestroy() {
        // This guard keeps a newer instance registered when an older one is destroyed after it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing when no instance is registered.
     */
    public static void onFinsh() {
        if (instance != null) {
            instance.finish();
        }
    }
}
