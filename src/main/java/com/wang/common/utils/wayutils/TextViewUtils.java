package com.wang.common.utils.wayutils;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * 用于textview的中间线，下划线
 */

public class TextViewUtils {
    public static void setMiddleLine(TextView tv){
        // setFlags replaces every paint flag, so the current flags are kept and the new one is added.
        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public static void setBottomLine(TextView tv){
        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
