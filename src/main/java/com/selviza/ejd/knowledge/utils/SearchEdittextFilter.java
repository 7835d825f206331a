/*
 * Limits what can be typed into a search field. An edit whose incoming text has characters outside
 * an allowed set is rejected with a toast. Any other edit is trimmed so the total length stays
 * within a maximum. The maximum is chosen per edit from whether the existing text or the incoming
 * text is entirely Chinese, and both constants are 16.
 */
package com.selviza.ejd.knowledge.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.wang.common.utils.wayutils.ToastUtils;

import java.util.regex.Pattern;

/**
 * 对搜索输入进行限制
 */
public class SearchEdittextFilter implements InputFilter {
    // 可输入搜索最多中文字数
    private final static int LENGTH_ZNAME = 16;
    // 可输入搜索最多英文字数
    private final static int LENGTH_ENAME = 16;

    private Context context;
    // 搜索输入可输入最多字数
    private int nMax;

    public SearchEdittextFilter(Context context) {
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 非法字符
        if (source != null && !TextUtils.isEmpty(source) && !isDefined(source.toString())) {
            ToastUtils.show(context, "非法字符");
            return "";
        }
        // 读取输入法文字
        if (isChinese(dest.toString()) || isChinese(source.toString())) {
            nMax = LENGTH_ZNAME;
        } else {
            nMax = LENGTH_ENAME;
        }
        // 最多还能输入多少位
        int keep = nMax - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            ToastUtils.show(context, "最多输入" + nMax + "个字符");
            return "";
        } else if (keep >= end - start) {
            return null;// keep original
        } else {
            // Keeps only the first keep characters of the input. For example, keep 2 with 5
            // characters incoming inserts 2.
            return source.subSequence(start, start + keep);
        }
    }

    /**
     * 判断是否是中文
     *
     * @param str
     */
    private boolean isChinese(String str) {
        // Matches only when the whole string consists of ideographs in U+4E00 to U+9FA5. Mixed
        // text and empty text are not treated as Chinese.
        Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5]+$");
        return pattern.matcher(str).matches();
    }

    /**
     * 判断是否是合法字符
     */
    private boolean isDefined(String str) {
        boolean falg = true;
        try {
            // The allowed set is those ideographs, ASCII letters, space, %, / and ~. The pattern
            // needs at least one character.
            String limitEx = "^[\u4e00-\u9fa5A-Za-z\\ amp\\%\\/\\~]+$";
            Pattern pattern = Pattern.compile(limitEx);
            java.util.regex.Matcher m = pattern.matcher(str);
            falg = m.matches();
        } catch (Exception e) {
            // If matching throws, the text is accepted.
            falg = true;
        }
        return falg;
    }
}
