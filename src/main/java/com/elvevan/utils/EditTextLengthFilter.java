/*
 * Input filter that caps an edit field at nMax characters: each edit is cut to the room left, and
 * when there is no room at all the edit is refused and the listener is told.
 */
package com.elvevan.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class EditTextLengthFilter implements InputFilter {

    private EditTextLengthListern textLengthListern;
    private int nMax;
    private static final String TAG = "AdnNameLengthFilter";
    private final static int LENGTH_ZNAME = 12; //中文名限制长度
    private final static int LENGTH_ENAME = 12; //英文名限制长度

    public EditTextLengthFilter(EditTextLengthListern textLengthListern, int nMax) {
        this.textLengthListern = textLengthListern;
        this.nMax = nMax;
    }

    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int dstart, int dend) {

        LogUtil.i(TAG, "source(" + sourceStart + "," + sourceEnd + ")=" + source + ",dest(" + dstart + "," + dend + ")=" + dest);
        // 删除时，source==""
        LogUtil.i(TAG, "source(" + "--->" + source);

        // Room left once the replaced span is removed; e.g. nMax 12, dest length 10 and a pure
        // insert (dstart equal to dend) give keep 2, so pasting five characters keeps only the
        // first two.
        int keep =  nMax - (dest.length() - (dend - dstart));

        if (keep <= 0) {
            textLengthListern.onEditTextLengthOverrun();
            return "";

        } else if (keep >= sourceEnd - sourceStart) {
            // Null tells the framework to accept the source text unchanged.
            return null;
        } else {
            return source.subSequence(sourceStart, sourceStart + keep);
        }
    }

    /**
     * 判断是否为中文字符
     */
    private boolean isChinese(String str) {
        Pattern pattern = Pattern.compile("^[\u4E00-\u9FA5]+$");
        return pattern.matcher(str).matches();
    }
    /**
     * 超过最大长度限制回调接口
     * */
    public interface EditTextLengthListern {
        void onEditTextLengthOverrun();
    }
}
