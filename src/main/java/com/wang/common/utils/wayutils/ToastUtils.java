/*
 * Shows short toasts, either at the default place or centred on the screen.
 */
package com.wang.common.utils.wayutils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 显示吐司
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 屏幕中间显示
     */
    public static void customShow(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Zero x and y offsets keep the toast exactly centred.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
