/*
 * Hosts PhotoHolder for one image whose path arrives as the "imgpath" extra, which newIntent
 * fills. A missing or empty path makes the activity call finish.
 */
package com.selviza.ejd.knowledge.ui.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selviza.ejd.knowledge.KnowledgeActivity;
import com.selviza.ejd.knowledge.R;

public class PhotoViewActivity extends KnowledgeActivity {

    private static final String IMGPATH = "imgpath";
    private String resid;
    private PhotoHolder photoHolder;

    public static Intent newIntent(Context context, String resid) {
        return new Intent(context, PhotoViewActivity.class).putExtra(IMGPATH, resid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zs_details_big_img_activity);
        photoHolder = new PhotoHolder(this);
        // The path comes from the image-click handlers in FuLuHolder and TiaoWenHolder.
        resid = getIntent().getStringExtra(IMGPATH);
        if (TextUtils.isEmpty(resid)) {
            finish();
        }
        photoHolder.initView(this, resid);
    }
}
