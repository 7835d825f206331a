/*
 * Tag handler for Html.fromHtml that, when called for img or a tags, wraps their content in
 * clickable spans that forward to an OnSpanClickListener. On an opening tag it records the current
 * output length as the start. On the closing tag it spans from that start to the current end.
 * Image spans always report index 0. Link spans take their URL from the first URLSpan already
 * present in that range.
 */
package com.selviza.ejd.knowledge.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.orhanobut.logger.Logger;

import org.xml.sax.XMLReader;

public class TextViewImgOnClickListener implements Html.TagHandler {
    //图片位置
    private int sIndex = 0;
    private int eIndex = 0;
    //上下文
    private final Context mContext;

    private OnSpanClickListener onSpanClickListener;

    public TextViewImgOnClickListener(Context context, OnSpanClickListener onSpanClickListener) {
        mContext = context;
        this.onSpanClickListener = onSpanClickListener;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // The tag name is lowercased first, so IMG or Img also match.
        if (tag.toLowerCase().equals("img")) {
            // 开始标签则进行初始化操作,结束的时候进行设置span
            if (opening) {
                // The output length at the opening tag marks where the tag's content begins in the
                // built text.
                sIndex = output.length();
            } else {
                eIndex = output.length();
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the
                // span.
                output.setSpan(new MSpan(0, onSpanClickListener), sIndex, eIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (tag.toLowerCase().equals("a")) {
            if (opening) {
                sIndex = output.length();
            } else {
                eIndex = output.length();
                // Reads the URLSpan inside the tag's range to get its href. A
                // TextViewOnClickListener carrying that URL is then layered over the same range.
                URLSpan[] urls = output.getSpans(sIndex, eIndex, URLSpan.class);
                Logger.d(urls[0].getURL());
                output.setSpan(new TextViewOnClickListener(urls[0].getURL(), onSpanClickListener), sIndex, eIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
    }

    /**
     * Clickable span that reports its stored resid through onClick(int). A click is dropped when
     * no listener was given.
     */
    private class MSpan extends ClickableSpan {
        private int resid;
        private OnSpanClickListener onSpanClickListener;

        public MSpan(int resid, OnSpanClickListener onSpanClickListener) {
            this.resid = resid;
            this.onSpanClickListener = onSpanClickListener;
        }

        @Override
        public void onClick(View widget) {
            if (onSpanClickListener != null)
                onSpanClickListener.onClick(resid);
        }

    }
}
