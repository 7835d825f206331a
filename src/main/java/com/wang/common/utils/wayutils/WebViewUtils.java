/*
 * Shows an HTML string in a WebView as UTF-8 with an empty base URL.
 */
package com.wang.common.utils.wayutils;

import android.webkit.WebView;

/**
 * 用于加载webview
 */

public class WebViewUtils {
    public static void setWebView(WebView webview,String html){
        webview.loadDataWithBaseURL("", html, null,"utf-8", null);
    }
}
