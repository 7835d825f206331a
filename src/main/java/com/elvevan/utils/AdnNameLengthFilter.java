/*
 * Caps a text field at 12 characters by trimming what is typed or pasted.
 */
package com.elvevan.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 标签名长度限制：最多 12 个字符，超出的输入被截掉
 */
public class AdnNameLengthFilter implements InputFilter {

    private final static int LENGTH_NAME = 12;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced range is removed; with 10 characters present and 5 typed,
        // keep is 2, so two are inserted.
        int keep = LENGTH_NAME - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            return source.subSequence(start, start + keep);
        }
    }
}
