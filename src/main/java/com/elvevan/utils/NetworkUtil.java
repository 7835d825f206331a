/*
 * Checks connectivity and, when offline, shows a toast to the user before returning false.
 */
package com.elvevan.utils;

import android.content.Context;

public class NetworkUtil {

    /**
     * 检查网络，没有网络时提示用户
     */
    public static boolean checkNetworkState(Context context) {
        boolean available = NetWorkIsConnect.isNetworkAvailable(context);
        if (!available) {
            ToastUtil.show(context, "当前网络不可用，请检查网络连接!");
        }
        return available;
    }
}
