/*
 * Routes taps in a WebView to an OnClickWebListener. Link navigation goes to onTextClick instead
 * of loading. After each page loads, injected JavaScript wires every img element to call the
 * registered bridge object, which forwards the image source to onImgClick on the UI thread.
 * JavaScript must be enabled and the bridge added before a page loads, or the injected handlers
 * find nothing to call.
 */
package com.selviza.ejd.knowledge.utils;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * webView中链接和图片的点击
 */
public class WebViewOnClickUtils {
    /**
     * 页面中调用的js对象名
     */
    public static final String JS_NAME = "imagelistener";

    public static void setWebViewListener(final WebView webView, final OnClickWebListener onClickWebListener) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new ImageListener(webView, onClickWebListener), JS_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 链接不在本页打开，交给监听
                onClickWebListener.onTextClick(url);
                // Returning true stops the WebView from loading the URL itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 给每张图片加上点击事件
                view.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
                        + "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){"
                        + JS_NAME + ".openImage(this.src);};}})()");
            }
        });
    }

    public static class ImageListener {
        private WebView webView;
        private OnClickWebListener onClickWebListener;

        ImageListener(WebView webView, OnClickWebListener onClickWebListener) {
            this.webView = webView;
            this.onClickWebListener = onClickWebListener;
        }

        /**
         * js在后台线程调用，转到主线程
         */
        @JavascriptInterface
        public void openImage(final String src) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    onClickWebListener.onImgClick(src);
                }
            });
        }
    }

    public interface OnClickWebListener {
        void onTextClick(String url);

        void onImgClick(String imgurl);
    }
}
