package com.wang.common.utils.wayutils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * 用于启动对话框操作
 */

public class DialogUtils {

    public static ProgressDialog creat(Context context, String message) {
        // Style 0 is ProgressDialog.STYLE_SPINNER, and iconid -1 fails the iconid > 0 check below,
        // so no icon is set.
        return creat(context,0, message, null, -1, true,null);
    }

    public static ProgressDialog creat(Context context, String message, DialogInterface.OnCancelListener onCancelListener) {
        return creat(context,0, message, null, -1, true,onCancelListener);
    }

    /**
     * @param style           风格：旋转(STYLE_SPINNER)或长条(STYLE_HORIZONTAL)
     * @param message         消息内容
     * @param title           标题
     * @param iconid          图标
     * @param isCancel        是否可以按返回键消失
     * @param onCancelListener 点击取消的监听
     */
    public static ProgressDialog creat(Context context, int style, String message, String title, int iconid, boolean isCancel, DialogInterface.OnCancelListener onCancelListener) {
        // Always shows the dialog before returning it; the caller keeps the reference to dismiss
        // it. A null or empty title is skipped.
        ProgressDialog mypDialog = new ProgressDialog(context);
        // 实例化
        mypDialog.setProgressStyle(style);
        // 设置进度条风格
        mypDialog.setMessage(message);
        // 设置ProgressDialog 提示信息
        mypDialog.setIndeterminate(false);
        // 设置ProgressDialog 的进度条是否不明确
        mypDialog.setCancelable(isCancel);
        // 设置ProgressDialog 是否可以按退回按键取消
        if (!TextUtils.isEmpty(title)) {
            mypDialog.setTitle(title);
        }
        if(iconid>0){
            mypDialog.setIcon(iconid);
        }
        if (onCancelListener != null) {
            //取消按钮的监听
            mypDialog.setOnCancelListener(onCancelListener);
        }
        // 让ProgressDialog显示出来
        mypDialog.show();
        return mypDialog;
    }

    /**
     *
     * @param title 标题
     * @param message 内容
     * @param on 确认按钮文本
     * @param positiveOnClickListener 确认按钮的监听
     * @return alertDialog
     */
    public static AlertDialog show(Context context, String title, String message, String on, DialogInterface.OnClickListener positiveOnClickListener) {
        // The 取消 button has no listener, so tapping it only closes the dialog.
        return show(context,title,message,on,"取消",positiveOnClickListener,null);
    }

    /**
     * show一个dialog
     * @param message 内容
     * @return alertDialog
     */
    public static AlertDialog show(Context context,String message){
        // Single 确定 button with a null listener: tapping it just closes the dialog.
        return show(context,null,message,"确定",null,null,null);
    }

    public static AlertDialog show(Context context, String title, String on, DialogInterface.OnClickListener positiveOnClickListener) {
        return show(context,title,null,on,"取消",positiveOnClickListener,null);
    }

    /**
     *
     * @param title 标题
     * @param message 内容
     * @param on 确认文本
     * @param off 取消文本
     * @param positiveOnClickListener 确认监听
     * @param negativeOnClickListener 取消监听
     * @return alertDialog
     */
    public static AlertDialog show(Context context, String title, String message, String on, String off, DialogInterface.OnClickListener positiveOnClickListener, DialogInterface.OnClickListener negativeOnClickListener) {
        // Each part is added only when its text is non-empty, so a null or empty button label
        // omits that button, listener included.
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        if(!TextUtils.isEmpty(title)){
            builder.setTitle(title);
        }
        if(!TextUtils.isEmpty(message)){
            builder.setMessage(message);
        }
        if(!TextUtils.isEmpty(on)){
            builder.setPositiveButton(on,positiveOnClickListener);
        }
        if(!TextUtils.isEmpty(off)){
            builder.setNegativeButton(off,negativeOnClickListener);
        }
        return builder.show();
    }

    /**
     * 显示对话框列表
     * @param title 标题
     * @param items  条目项
     * @param onClickListener 条目监听
     * @return alertDialog
     */
    public static AlertDialog show(Context context,String title, String[] items, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        if(!TextUtils.isEmpty(title)){
            builder.setTitle(title);
        }
        // items must not be null; an empty array gives a dialog with no list.
        if(items.length>0){
            builder.setItems(items, onClickListener );
        }
        return builder.show();
    }
}
