/*
 * Helpers for the system WebView: calling one of its lifecycle methods by name, and tearing a
 * WebView down.
 */
package com.gardavex.util;

import android.view.ViewGroup;
import android.webkit.WebView;

public class WebViewUtils {

    /**
     * 调用 WebView 的 onResume/onPause，切到后台时停止视频和音频播放
     */
    public static void resolveWebViewPlayVideoBug(WebView webView, String method) {
        if (webView == null) {
            return;
        }
        try {
            // Looks up a public no-argument method by name, e.g. "onPause"; an unknown name or a
            // failing call is only printed.
            WebView.class.getMethod(method).invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从父布局移除并销毁 WebView
     */
    public static void releaseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // Detached from its parent first and destroyed last; the WebView must not be used
        // afterwards.
        webView.removeAllViews();
        webView.destroy();
    }
}
