/*
 * Shows short toasts from any thread and keeps one progress dialog at a time in a static field.
 */
package com.elvevan.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 和进度对话框工具类。Some callers toast from worker threads, so those toasts are posted to
 * the main thread.
 */
public class ToastUtil {

    private static ProgressDialog progressDialog;

    public static void show(final Context context, final CharSequence text) {
        // Off the main thread the call reposts itself to the main looper and returns; the reposted
        // call then passes this check and shows the toast.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text);
                }
            });
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getResources().getText(resId));
    }

    /**
     * 显示进度对话框，一次只有一个
     */
    public static void showProgressDialog(Context context, String message) {
        // The previous dialog is closed first so only one is referenced. The back key cannot
        // cancel it, so closeProgressDialog must be called to remove it.
        closeProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
