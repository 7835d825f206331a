/*
 * Clickable span holding a link URL. A click passes that URL to onClick(String), or is ignored
 * when no listener was supplied.
 */
package com.selviza.ejd.knowledge.utils;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 用此类处理超链接点击事件
 */
public class TextViewOnClickListener extends ClickableSpan {
    private String url;
    private OnSpanClickListener onSpanClickListener;

    public TextViewOnClickListener(String url, OnSpanClickListener onSpanClickListener) {
        this.url = url;
        this.onSpanClickListener = onSpanClickListener;
    }

    @Override
    public void onClick(View widget) {
        if (onSpanClickListener != null)
            onSpanClickListener.onClick(url);
    }
}
