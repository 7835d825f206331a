/*
 * Renders HTML into a TextView. Image sources are looked up by name as drawable resources and
 * sized to fit the screen width. The image getter asks ResourcesUtils for a resource id and, when
 * the id is positive, sets bounds from getimgWidth and getimgheight. Tags go to
 * TextViewImgOnClickListener. LinkMovementMethod lets the resulting clickable spans receive taps.
 */
package com.selviza.ejd.knowledge.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.selviza.ejd.resources.ResourcesUtils;

/**
 * TextView加载图片
 */
public class TextViewLoadImgUtils {

    public static void setTextViewHtml(final Context context, TextView textView, String text, OnSpanClickListener onSpanClickListener) {

        Html.ImageGetter imgGetter = new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String s) {
                Logger.d("解析出的图片名字-->" + s);
                Drawable drawable = null;
                int resId = ResourcesUtils.getImageresId(s);
                Logger.d("解析出的图片id" + resId);
                // A non-positive id makes the getter return null for that source.
                if (resId > 0) {
                    drawable = ResourcesUtils.getDrawablefromresId(context, resId);
                    drawable.setBounds(0, 0, getimgWidth(context, drawable.getIntrinsicWidth()), getimgheight(context, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
                }

                return drawable;
            }
        };
        textView.setText(Html.fromHtml(text, imgGetter, new TextViewImgOnClickListener(context, onSpanClickListener)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Keeps the intrinsic width when it is narrower than the screen. Otherwise it uses the screen
     * width minus 120 px, so a 1200 px image on a 1080 px screen gets 960.
     */
    private static int getimgWidth(Context context, int imgw) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w1 = dm.widthPixels;
        if (w1 <= imgw) {
            int sw = w1 - 120;
            return sw;
        } else {
            return imgw;
        }
    }

    /**
     * When the width is shrunk, the height is scaled by the same aspect ratio. For example, a
     * 1200x600 image on a 1080 px screen has ratio 2, giving 960 / 2 = 480. Images narrower than
     * the screen keep their own height.
     */
    private static int getimgheight(Context context, int imgw, int imgh) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float wh = (float) imgw / imgh;
        int w1 = dm.widthPixels;
        if (w1 <= imgw) {
            return (int) (getimgWidth(context, imgw) / wh);
        } else {
            return imgh;
        }
    }
}
