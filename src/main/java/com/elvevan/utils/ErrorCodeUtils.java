/*
 * Shows a server error: one exact token-invalid message opens a dialog offering re-login, and any
 * other message becomes a toast.
 */
package com.elvevan.utils;

import android.app.Activity;
import android.content.Context;

import com.elvevan.activity.LoginActiviy;
import com.elvevan.interfaces.OnShowAlertDialogListener;

public class ErrorCodeUtils {

    public static void showError(String msg, final Context context) {
        if ("token无效，请重新登录！".equals(msg)) {
            new ShowAlertDialog(context, "账号被迫下线，是否重新登录？", 1).setOnShowAlertDialogListener(new OnShowAlertDialogListener() {
                @Override
                public void dialogOK() {
                    TokenUtils.removeToken(context);
                    // The cast means this path needs an Activity as context; any other Context
                    // throws ClassCastException here.
                    LoginActiviy.startLoginActivity((Activity) context);

                }

                @Override
                public void dialogBack() {
                    // Declining re-login ends the app process outright.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });

        } else  ToastUtil.show(context, msg);
    }
}
