/*
 * Loads an image from a URL into an ImageView through Picasso, showing a fixed drawable if the
 * load fails.
 */
package com.wang.common.utils.wayutils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.wang.common.R;

/**
 * ImageView显示网络图片
 */

public class ImageViewUtil {
    public static void setImageview(Context context, String url, ImageView imageview){
        Picasso.with(context).load(url)
                .error(R.drawable.zs_failure_img)
            .into(imageview);
    }
}
