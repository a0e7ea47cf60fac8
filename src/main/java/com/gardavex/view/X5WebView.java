/*
 * Configures an X5-engine web view and forwards every page and browser event it receives to one
 * JSWebSettingsCallback. Each constructor applies the same settings: JavaScript, DOM storage and
 * script-opened multiple windows are on, and zoom follows the app config. setJSWebSettingsCallback
 * installs a WebViewClient and a WebChromeClient whose overrides pass their arguments through
 * unchanged and return the callback's answer wherever the engine expects a boolean or a response.
 * No event reaches the callback until that method has been called. Calling it again replaces both
 * clients with ones bound to the new callback.
 */
package com.gardavex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.gardavex.MainApplication;
import com.gardavex.model.ConfigModel;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 内核的 WebView，页面和浏览器回调都交给 JSWebSettingsCallback 处理
 */
public class X5WebView extends WebView {

    /**
     * Both constructors end in initSettings, so a view built in code and one inflated from a
     * layout with attrs get identical settings.
     */
    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        // JavaScript must be on for any of the onJs* dialogs and console callbacks below to fire.
        // DOM storage enables the page's localStorage and sessionStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With both flags on, a script that opens a window does not replace the current page. The
        // engine calls onCreateWindow instead, which reaches callback.onCreateWindow;
        // AppTestBase.openPopup drives exactly this path.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        ConfigModel configModel = MainApplication.getConfigModel();
        // A null config model counts as zoom off, so the view still builds when the config could
        // not be read (LaunchTest clears it on purpose).
        boolean supportZoom = configModel != null && configModel.isSupportZoom();
        settings.setSupportZoom(supportZoom);
        settings.setBuiltInZoomControls(supportZoom);
        // Pinch zoom follows the config, but the on-screen zoom buttons stay hidden whether zoom
        // is on or off.
        settings.setDisplayZoomControls(false);
    }

    /**
     * Sets both clients together. Until this runs, the engine uses its default clients. callback
     * must be non-null, because every override below dereferences it on the first event.
     */
    public void setJSWebSettingsCallback(final JSWebSettingsCallback callback) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                callback.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                callback.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return callback.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return callback.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return callback.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                callback.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                callback.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                callback.onReceivedTitle(view, title);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return callback.onConsoleMessage(consoleMessage);
            }

            // For each JavaScript dialog, a true result means the callback takes over and must
            // later confirm or cancel the given result object. False lets the engine show its own
            // dialog.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return callback.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return callback.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return callback.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsTimeout() {
                return callback.onJsTimeout();
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return callback.onJsBeforeUnload(view, url, message, result);
            }

            // Android 3.0 以下
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                callback.openFileChooser(uploadMsg);
            }

            // Android 3.0 - 4.0
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                callback.openFileChooser(uploadMsg, acceptType);
            }

            // Android 4.1 - 4.4
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                callback.openFileChooser(uploadMsg, acceptType, capture);
            }

            // Android 5.0 及以上
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Newer engines call onShowFileChooser, which is mapped onto the boolean
                // openFileChooser overload. True promises that the callback will later answer
                // through filePathCallback.
                return callback.openFileChooser(webView, filePathCallback, fileChooserParams);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // True means the callback will put a new web view into the WebViewTransport
                // carried in resultMsg.obj and send the message. False refuses the new window.
                return callback.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // The engine hands over a view to show in place of the page, such as full-screen
                // video, and later calls onHideCustomView to take it back. customViewCallback lets
                // the host end that mode itself.
                callback.onShowCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                callback.onHideCustomView();
            }
        });
    }

    /**
     * Has one method per forwarded event, with the same arguments and return type as the client
     * method it comes from. The four openFileChooser overloads cover the engine's file-chooser
     * callbacks for different API levels, and the first three take a raw ValueCallback.
     */
    public interface JSWebSettingsCallback {
        void openFileChooser(ValueCallback uploadMsg);

        void openFileChooser(ValueCallback uploadMsg, String acceptType);

        void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture);

        boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg);

        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView webView, String url);

        void onReceivedTitle(WebView webView, String title);

        boolean shouldOverrideUrlLoading(WebView webView, String url);

        WebResourceResponse shouldInterceptRequest(WebView webView, String url);

        WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest);

        void onProgressChanged(WebView webView, int progress);

        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

        boolean onConsoleMessage(ConsoleMessage consoleMessage);

        boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult);

        boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult);

        boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult);

        boolean onJsTimeout();

        boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult);

        void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();
    }
}
