/*
 * Runs the activity's embedded browser: the main X5WebView, one tracked popup WebView that pages
 * can open, and the activity's loading view, splash, progress bar, swipe-refresh spinner and
 * bottom menu. init loads the configured home address, either directly or after fetching a real
 * address. It then installs the settings callback and the long-press and download handlers, and
 * builds the menu from the config. onBackPressed, last, next and refreshView act on the popup
 * while it exists; the other navigation calls use the main view only. File-chooser callbacks wait
 * in fields until the activity forwards onActivityResult, and fullscreen video saves the window's
 * UI flags and orientation so hiding it can restore them.
 */
package com.gardavex.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardavex.MainApplication;
import com.gardavex.R;
import com.gardavex.activity.MainActivity;
import com.gardavex.listener.OnWebViewExitListener;
import com.gardavex.model.ConfigModel;
import com.gardavex.model.LoadingStatus;
import com.gardavex.util.DownloadPictureUtils;
import com.gardavex.util.ImageUtil;
import com.gardavex.util.NetworkUtils;
import com.gardavex.util.ToastUtils;
import com.gardavex.util.X5WebViewUtils;
import com.gardavex.view.DisplayUtil;
import com.gardavex.view.X5WebView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;

import java.util.Hashtable;
import java.util.Map;

/**
 * Kernel operations for the main activity on top of X5WebView, which also receive download starts
 * from the WebView. State lives partly here (popup view, pending upload callbacks, saved
 * fullscreen state, swipe start) and partly in public fields of MainActivity, which this class
 * reads and writes directly.
 */
@SuppressWarnings("All")
public class X5KernelImpl extends AbstractKernelImpl implements DownloadListener {
    private static final String TAG = "MainActivity";
    /**
     * Callback for the single-Uri chooser forms; onActivityResult delivers to it and then clears
     * it.
     */
    private ValueCallback mUploadMessage;
    /**
     * Callback for the Uri-array chooser form; onActivityResult serves it before mUploadMessage
     * and clears it once a result is delivered.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Popup created by onCreateWindow, null when none is shown. While it is non-null, back, last,
     * next and refreshView act on it instead of the main view.
     */
    private X5WebView mNewWebView;
    private X5WebView mX5WebView;

    private ConfigModel mConfigModel;
    /**
     * Request code used by every chooser launch; onActivityResultAboveL ignores results that carry
     * any other code.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 1;
    /**
     * Saved when a fullscreen custom view is shown and restored when it is hidden, together with
     * mOriginalSystemUiVisibility.
     */
    private int mOriginalOrientation;
    private int mOriginalSystemUiVisibility;
    private MainActivity mainActivity;
    /**
     * X coordinate of the last ACTION_DOWN, read on ACTION_UP by the swipe listener that onTouch
     * installs.
     */
    private int mStartX = 0;

    /**
     * Only stores its collaborators; nothing is loaded until init is called.
     */
    public X5KernelImpl(MainActivity mainActivity, ConfigModel configModel, X5WebView x5WebView) {
        this.mainActivity = mainActivity;
        mX5WebView = x5WebView;
        this.mConfigModel = configModel;
    }

    public void init() {
        // mUrl is reset from the config, so any earlier value in the activity is replaced by the
        // configured home address before loading.
        mainActivity.mUrl = mConfigModel.getUrl();
        loadUrl(mX5WebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
        mX5WebView.setBackgroundColor(Color.WHITE);
        // 设置是否支持输入框密码填充
        mX5WebView.getSettings().setSavePassword(true);
        // The callback built here receives chooser, window, page, progress, error and fullscreen
        // events; the popup reuses the same instance.
        mX5WebView.setJSWebSettingsCallback(getJSWebSettingsCallback());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //设置自动播放
            mX5WebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Long-press and download handlers go on the main view here; a popup gets its long-press
        // handler in onCreateWindow.
        initListener();
        // setMenu only adds children to the bottom menu, so calling init twice would add a second
        // set of items.
        setMenu(mConfigModel);
    }

    private void initListener() {
        setOnLongClickListener(mX5WebView);
        mX5WebView.setDownloadListener(this);
    }

    /**
     * Shared by the main and popup views. Returning true consumes the long press so the WebView's
     * own handling is skipped, and returning false leaves it to the default.
     */
    private void setOnLongClickListener(final X5WebView webView) {
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean isIntercepted = false;

                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                // Only image hits and unknown-type hits are handled; every other hit type returns
                // false.
                switch (hitTestResult.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        if (!mConfigModel.isSupportLongPressSavePicture()) {
                            isIntercepted = false;
                        } else {
                            // getExtra holds the image URL. Without it there is nothing to save or
                            // scan, so the press is passed on.
                            if (hitTestResult.getExtra() == null) {
                                isIntercepted = false;
                            } else {
                                final String[] items = {"保存图片到本地", "识别二维码"};
                                // Single-choice list with -1, so no item starts checked. Option 0
                                // saves the image; option 1 downloads it and scans it for a QR
                                // code.
                                AlertDialog dialog = new AlertDialog.Builder(mainActivity).setTitle("请选择相应操作")
                                        .setIcon(R.drawable.icon).setSingleChoiceItems(items, -1, new DialogInterface
                                                .OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ToastUtils.getInstance().showToast(items[which]);
                                                switch (which) {
                                                    case 0:
                                                        downloadPicture(hitTestResult.getExtra());
                                                        break;
                                                    case 1:
                                                        // Scanning works on a downloaded file rather than
                                                        // the on-screen pixels, so the image is fetched
                                                        // again through DownloadPictureUtils.
                                                        DownloadPictureUtils.downPic(hitTestResult.getExtra(), new DownloadPictureUtils
                                                                .DownFinishListener() {
                                                            @Override
                                                            public void getDownPath(String path) {
                                                                Result result = parseQRcodeBitmap(path);
                                                                if (result != null) {
                                                                    String url = result.getText();
                                                                    // The http check runs on a trimmed lower-case copy,
                                                                    // so text beginning HTTPS passes. The text is loaded
                                                                    // as returned, and anything else, such as a tel:
                                                                    // value, is only shown in a toast.
                                                                    if (!TextUtils.isEmpty(url) && url
                                                                            .trim()
                                                                            .toLowerCase()
                                                                            .startsWith("http") && mX5WebView != null) {
                                                                        ToastUtils.getInstance().showToast("扫描结果：" + url);
                                                                        mX5WebView.loadUrl(url);
                                                                    } else {
                                                                        ToastUtils
                                                                                .getInstance()
                                                                                .showToast("扫描结果：" +
                                                                                        url +
                                                                                        ",不是网址，无法打开");
                                                                    }
                                                                } else {
                                                                    ToastUtils.getInstance().showToast("识别失败.");
                                                                }
                                                            }
                                                        });
                                                        break;
                                                }
                                                // The dialog closes right after the choice; the
                                                // download and the scan continue in their listeners.
                                                dialog.dismiss();
                                            }
                                        }).create();
                                dialog.show();
                                // The press counts as consumed only once the dialog has been
                                // shown.
                                isIntercepted = true;
                            }
                        }
                        break;
                    // When copying is allowed the result stays false, so the WebView handles the
                    // press itself.
                    case WebView.HitTestResult.UNKNOWN_TYPE:
                        // 不支持长按复制时拦截长按事件
                        if (!mConfigModel.isSupportLongPressCopy()) {
                            isIntercepted = true;
                        }
                        break;
                }
                return isIntercepted;
            }
        });
    }

    /**
     * Downloads asynchronously. On completion it shows the saved path and posts a message with
     * what 10002 and the path as obj to the activity's main handler.
     */
    private void downloadPicture(final String path) {
        DownloadPictureUtils.downPic(path, new DownloadPictureUtils.DownFinishListener() {
            @Override
            public void getDownPath(String savedPath) {
                ToastUtils.getInstance().showToast("下载完成，保存路径：" + savedPath);
                Message msg = Message.obtain();
                msg.what = 10002;
                msg.obj = savedPath;
                mainActivity.mMainHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Decodes the image file at reduced size and runs ZXing's QR reader over it. Returns null when
     * the file cannot be decoded or no QR code is found, because decode failures are caught.
     */
    private Result parseQRcodeBitmap(String bitmapPath) {

        Result result = null;
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();

        //解码设置编码方式为：utf-8
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;

        //此时返回bitmap为空
        BitmapFactory.decodeFile(bitmapPath, options);

        //缩放
        options.inSampleSize = options.outHeight / 400;
        // Integer division gives the subsample factor relative to a 400-pixel height. A
        // 1250-pixel-tall image gives 3. A 300-pixel-tall one gives 0, which is raised to 1 so the
        // image is read at full size.
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1; //防止其值小于或等于0
        }

        //重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false
        options.inJustDecodeBounds = false;
        // The second pass decodes the pixels and returns null for an unreadable file, in which
        // case no QR decoding is tried.
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, options);

        if (bitmap != null) {
            // The bitmap becomes luminance data, HybridBinarizer turns it black and white, and
            // QRCodeReader decodes it with the UTF-8 character-set hint.
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                QRCodeReader reader = new QRCodeReader();
                result = reader.decode(binaryBitmap, hints);

            } catch (Exception e) {
                // Not-found, checksum and format failures all end here, leaving result null.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Adapts an Android Bitmap to ZXing's LuminanceSource, keeping one byte per pixel in row-major
     * order, width times height long.
     */
    public class RGBLuminanceSource extends LuminanceSource {

        private byte bitmapPixels[];

        protected RGBLuminanceSource(Bitmap bitmap) {
            super(bitmap.getWidth(), bitmap.getHeight());

            //首先，要取得该图片的像素数组内容
            int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
            this.bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
            // getPixels fills data row by row with a stride equal to the width, so pixel (x, y)
            // lands at index y * width + x.
            bitmap.getPixels(data, 0, getWidth(), 0, 0, getWidth(), getHeight());

            //将int数组转换为byte数组，也就是取像素值中蓝色值部分作为辨析内容
            for (int i = 0; i < data.length; i++) {
                // Casting an ARGB int to byte keeps its lowest 8 bits: for 0xFF336699 the stored
                // byte is 0x99.
                this.bitmapPixels[i] = (byte) data[i];
            }
        }

        /**
         * Returns the internal array itself, so callers share it.
         */
        @Override
        public byte[] getMatrix() {
            return bitmapPixels;
        }

        /**
         * Copies row y starting at y * width: for a 400-wide image, row 2 is bytes 800 to 1199.
         * The row is filled in place and returned, so the caller must pass an array of at least
         * width bytes.
         */
        @Override
        public byte[] getRow(int y, byte[] row) {
            System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
            return row;
        }
    }

    /**
     * Downloads are not handled in the app; the URL goes to whatever external activity can view
     * it. If none exists, startActivity throws ActivityNotFoundException, which is caught and
     * printed, and nothing else happens.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order of checks: a popup goes back in its own history, or is released when it has none. The
     * main view steps back past duplicate entries of the current URL. Without history, the
     * listener is told to exit.
     */
    public void onBackPressed(OnWebViewExitListener onWebViewExitListener) {
        if (mNewWebView != null) {
            if (mNewWebView.canGoBack()) {
                mNewWebView.goBack();
            } else {
                X5WebViewUtils.releaseWebView(mNewWebView);
                mNewWebView = null;
            }
        } else {
            String currentUrl = mX5WebView.getUrl();
            if (mX5WebView != null && mX5WebView.canGoBack()) {
                WebBackForwardList mWebBackForwardList = mX5WebView.copyBackForwardList();
                if (mWebBackForwardList != null && mWebBackForwardList.getCurrentIndex() > 0) {
                    // 默认回退到上一页
                    int number = 0;
                    // Counts entries equal to the current URL at the end of the list, scanning
                    // back from the last entry rather than from the current index. For entries A,
                    // B, C, C with current URL C, number is 2, and going back 2 steps lands on B.
                    for (int i = mWebBackForwardList.getSize() - 1; i >= 0; i--) {
                        String url = null;
                        WebHistoryItem item = mWebBackForwardList.getItemAtIndex(i);
                        if (item != null) {
                            url = item.getUrl();
                        }
                        if (TextUtils.equals(url, currentUrl)) {
                            number++;
                        } else {
                            break;
                        }
                    }

                    // number is 0 when the last entry differs from the current URL, and then a
                    // plain goBack is done. number equal to the list size means every entry is the
                    // current page, so the listener is asked to exit.
                    if (number > 0) {
                        if (number == mWebBackForwardList.getSize()) {
                            if (onWebViewExitListener != null) {
                                onWebViewExitListener.onExit();
                            }
                        } else {
                            mX5WebView.goBackOrForward(-number);
                        }
                    } else {
                        mX5WebView.goBack();
                    }
                }
            } else {
                if (onWebViewExitListener != null) {
                    onWebViewExitListener.onExit();
                }
            }
        }
    }

    /**
     * Forwarded by the activity, and returns at once unless a chooser callback is pending. The
     * array callback is served first. Otherwise the single-Uri callback gets the picked Uri, or
     * null on cancel or a missing intent, and is cleared so a later result finds nothing pending.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mUploadMessage == null && mUploadCallbackAboveL == null) {
            return;
        }
        Uri result = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.getData();
        }
        if (mUploadCallbackAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * Results with another request code are left alone, and the callback stays pending.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple selections arrive as ClipData with one Uri per item, so picking three
                // files gives a three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // When the intent carries a data string, it replaces any ClipData array with a
                // one-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Cancel or a missing intent delivers null, which still completes the page's request;
        // clearing the field lets the next chooser start fresh.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * Reloads only the main view even while a popup is shown; refreshView is the form that reloads
     * whichever view is on top.
     */
    public void refresh() {
        if (mX5WebView != null) {
            mX5WebView.reload();
        }
    }

    /**
     * Same popup rule as onBackPressed, but the main view does a plain goBack with no duplicate
     * skipping and never triggers an exit.
     */
    public void last() {
        if (mNewWebView != null) {
            if (mNewWebView.canGoBack()) {
                mNewWebView.goBack();
            } else {
                X5WebViewUtils.releaseWebView(mNewWebView);
                mNewWebView = null;
            }
        } else {
            if (mX5WebView.canGoBack()) {
                mX5WebView.goBack();
            }
        }
    }

    /**
     * Goes forward in the popup if one exists, otherwise in the main view. A popup without forward
     * history is left as it is.
     */
    public void next() {
        if (mNewWebView != null) {
            if (mNewWebView.canGoForward()) {
                mNewWebView.goForward();
            }
        } else {
            if (mX5WebView.canGoForward()) {
                mX5WebView.goForward();
            }
        }
    }

    /**
     * Drops any popup, then loads the home address through loadUrl so the real-address rule
     * applies.
     */
    public void returnHome() {
        X5WebViewUtils.releaseWebView(mNewWebView);
        mNewWebView = null;
        loadUrl(mX5WebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
    }

    public void refreshView() {
        if (mNewWebView != null) {
            mNewWebView.reload();
        } else {
            mX5WebView.reload();
        }
    }

    /**
     * Uses the activity's current mUrl and mRealHomeUrl, so it picks up values changed since init.
     */
    public void updateUrl() {
        loadUrl(mX5WebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
    }

    /**
     * Clears the error flag first, so the next onPageFinished shows the page instead of the error
     * state. The current URL is loaded again as a fresh load rather than a reload; when the view
     * has no URL yet, the home address is loaded instead.
     */
    public void onRetry() {
        mainActivity.mIsLoadingError = false;
        String currUrl = mX5WebView == null ? "" : mX5WebView.getUrl();
        if (!TextUtils.isEmpty(currUrl)) {
            if (mX5WebView != null) {
                mX5WebView.loadUrl(currUrl);
            }
        } else {
            loadUrl(mX5WebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
        }
    }

    /**
     * Goes back in the main view only when the config enables right-slide back; a popup is not
     * affected.
     */
    public void slide() {
        if (mConfigModel != null && mConfigModel.isSupportRightSlideGoBack()) {
            if (mX5WebView != null && mX5WebView.canGoBack()) {
                mX5WebView.goBack();
            }
        }
    }

    /**
     * Acts on the main view only, like refresh.
     */
    public void redRefresh() {
        if (mX5WebView != null) {
            mX5WebView.reload();// 刷新当前WebView
        }
    }

    public void redLeft() {
        if (mX5WebView != null && mX5WebView.canGoBack()) {
            mX5WebView.goBack();// 返回前一个页面
        }
    }

    public void redRight() {
        if (mX5WebView != null) {
            mX5WebView.goForward();
        }
    }

    /**
     * Same as onRetry except that mIsLoadingError is left unchanged.
     */
    public void onRefresh() {
        String currUrl = mX5WebView == null ? "" : mX5WebView.getUrl();
        if (!TextUtils.isEmpty(currUrl)) {
            if (mX5WebView != null) {
                mX5WebView.loadUrl(currUrl);
            }
        } else {
            loadUrl(mX5WebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
        }
    }

    /**
     * Installs a swipe listener on the main view only. Returning false leaves every event to the
     * WebView, so scrolling and taps still work alongside the swipe.
     */
    public void onTouch() {
        mX5WebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mStartX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        int endX = (int) event.getX();
                        // Example: down at x=50 and up at x=200 gives 150, which is more than 100,
                        // so the view goes back. A move of exactly 100 pixels does nothing, and
                        // vertical movement is not considered.
                        if (endX > mStartX && endX - mStartX > 100) {
                            // 右滑

                            if (mX5WebView.canGoBack()) {
                                mX5WebView.goBack();
                            }
                        } else if (endX < mStartX && mStartX - endX > 100) {
                            // 左滑
                            if (mX5WebView.canGoForward()) {
                                mX5WebView.goForward();
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Passes the lifecycle phase to X5WebViewUtils with a tag naming it; onPause does the same.
     */
    public void onResume() {
        X5WebViewUtils.resolveWebViewPlayVideoBug(mX5WebView, "onResume");
    }

    public void onDestroy() {
        // Releases the main WebView and any popup, then shows the exit toast.
        X5WebViewUtils.releaseWebView(mX5WebView);
        X5WebViewUtils.releaseWebView(mNewWebView);
        ToastUtils.getInstance().showToast(
                MainApplication.getApplication().getString(R.string.you_have_exit_app));
    }

    public void onPause() {
        X5WebViewUtils.resolveWebViewPlayVideoBug(mX5WebView, "onPause");
    }

    /**
     * Chooses what to load. With load-by-URL on, it loads the cached real home address when known,
     * or otherwise starts a request that resolves it. With it off, it loads url. A null webView
     * loads nothing, and a null config behaves as if load-by-URL were off.
     */
    public void loadUrl(WebView webView, String url, String realHomeUrl) {
        if (webView != null) {
            if (mConfigModel != null) {
                if (mConfigModel.isLoadRealAddressByUrl()) {
                    if (!TextUtils.isEmpty(realHomeUrl)) {
                        webView.loadUrl(realHomeUrl);
                    } else {
                        // The request loads its result into mX5WebView rather than webView and
                        // never loads url directly.
                        requestRealUrl();
                    }
                } else {
                    webView.loadUrl(url);
                }
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Fetches mUrl with a GET, and the response body itself is the real address. A body starting
     * with http is cached in mRealHomeUrl, so later loadUrl calls skip the request, and is loaded
     * in the main view. Any other body, or a failed request, puts the loading view in its error
     * state.
     */
    private void requestRealUrl() {
        new GetRequest(mainActivity).url(mainActivity.mUrl).execute(new RestVolleyCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String response, Map<String, String> headers, boolean
                    notModified, long networkTimeMs, String message) {
                if (!TextUtils.isEmpty(response) && response.startsWith("http")) {
                    mainActivity.mRealHomeUrl = response;
                    mX5WebView.loadUrl(mainActivity.mRealHomeUrl);
                } else {
                    mainActivity.mLoadingView.updateStatus(LoadingStatus.STATUS_ERROR,
                            mainActivity.getString(R.string.web_browser_loading_fail));
                }
            }

            @Override
            public void onFail(int statusCode, String data, Map<String, String>
                    headers, boolean notModified, long networkTimeMs, String message) {
                mainActivity.mLoadingView.updateStatus(LoadingStatus.STATUS_ERROR,
                        mainActivity.getString(R.string.web_browser_loading_fail));
            }
        });
    }

    /**
     * Builds the single callback object that connects the WebView's chrome and client events to
     * this class and the activity. Its own fields track only the fullscreen custom view; chooser
     * callbacks and the popup live in the outer class's fields, which onActivityResult and the
     * navigation methods read.
     */
    @NonNull
    private X5WebView.JSWebSettingsCallback getJSWebSettingsCallback() {
        return new X5WebView.JSWebSettingsCallback() {

            // Hold the fullscreen view and its hide callback between onShowCustomView and
            // onHideCustomView.
            private WebChromeClient.CustomViewCallback
                    mCustomViewCallback;
            private int mOriginOrientation;
            private View mCustomView;

            // Stores the callback for onActivityResult and opens a chooser limited to images.
            @Override
            public void openFileChooser(ValueCallback uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                mainActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
            }

            // Stores the callback and opens a chooser for any MIME type.
            @Override
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                mainActivity.startActivityForResult(
                        Intent.createChooser(intent, "File Browser"),
                        FILE_CHOOSER_RESULT_CODE);
            }

            // Same image-only chooser as the one-argument form.
            @Override
            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                mainActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);

            }

            // Hands on to the form below, which keeps filePathCallback for onActivityResult. The
            // parameters are not used there.
            @Override
            public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
                // Casting null to the platform FileChooserParams selects the overload below
                // instead of this method, which would otherwise call itself.
                return openFileChooser(webView, filePathCallback, (WebChromeClient.FileChooserParams) null);
            }

            // Stores filePathCallback for onActivityResult, opens an any-type chooser and returns
            // true, telling the WebView the callback will be answered later.
            public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient
                    .FileChooserParams fileChooserParams) {

                mUploadCallbackAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                mainActivity.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_RESULT_CODE);
                return true;
            }

            /**
             * 处理多窗口
             */
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message
                    resultMsg) {
                // Only one popup WebView is tracked. It uses the same callback and long-press
                // handling as the main view. An earlier popup is released, unless it is the one
                // opening this window.
                if (mNewWebView != view) {
                    X5WebViewUtils.releaseWebView(mNewWebView);
                }
                mNewWebView = new X5WebView(mainActivity);
                mNewWebView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mNewWebView.setJSWebSettingsCallback(this);
                setOnLongClickListener(mNewWebView);

                // The engine passes a WebViewTransport in resultMsg.obj. Setting the new view on
                // it and sending the message hands the popup to the page that asked for it.
                WebView.WebViewTransport transport =
                        (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(mNewWebView);
                resultMsg.sendToTarget();
                // The popup is stacked over the main WebView. Back, last and returnHome remove
                // and release it again.
                mainActivity.mWebViewLayout.addView(mNewWebView);
                return true;
            }

            // Each new load starts without an error; onReceivedError may set the flag before
            // onPageFinished reads it.
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                mainActivity.mIsLoadingError = false;
            }

            // Every finished URL is recorded in mFailingUrl, whether the load failed or not. The
            // error view depends on connectivity at finish time: with a network it shows the
            // load-failure message, without one the no-network message.
            @Override
            public void onPageFinished(WebView view, String url) {
                mainActivity.mFailingUrl = url;
                if (mainActivity.mIsLoadingError) {
                    if (NetworkUtils.isNetWorkAvailable(mainActivity)) {
                        mainActivity.mLoadingView.updateStatus(LoadingStatus.STATUS_ERROR,
                                mainActivity.getString(R.string.web_browser_loading_fail));
                    } else {
                        mainActivity.mLoadingView.updateStatus(LoadingStatus.STATUS_NETWORK_ERROR,
                                mainActivity.getString(R.string.web_browser_loading_fail_no_network));
                    }
                } else {
                    mainActivity.mLoadingView.updateStatus(LoadingStatus.STATUS_GONE);
                }

                // Skipped when the splash has its own timing. Otherwise the splash is hidden and
                // the share state updated 1000 ms after every page finishes, on the main handler.
                if (mConfigModel == null || !mConfigModel.isSupportSplashTime()) {
                    // WebView加载完成后关闭启动页
                    mainActivity.mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.mSplashView.setVisibility(View.GONE);
                            mainActivity.updateShareState();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
            }

            // Only non-http URLs are taken over, and only with scheme support on. Any URL starting
            // with http, https included, returns false and stays in the WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (mConfigModel != null && mConfigModel.isSupportScheme() && !url.startsWith("http")) {
                    if (url.startsWith("intent://")) {
                        Intent in;
                        String[] intentArrays = url.split(";");
                        if (intentArrays.length > 1) {
                            String[] schemeArrays = intentArrays[1].split("=");
                            if (schemeArrays.length > 1) {
                                String finalUrl = intentArrays[0].replace("intent://", schemeArrays[1] + "://");
                                in = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                                in.addCategory(Intent.CATEGORY_BROWSABLE);
                                if (in.resolveActivity(mainActivity.getPackageManager()) != null) {
                                    mainActivity.startActivity(in);
                                }
                                // Returns true even when no app resolves the intent, so the
                                // WebView does not load the intent URL itself.
                                return true;
                            }
                        }
                        // An intent URL without a second field or without an '=' in it is left to
                        // the WebView.
                        return false;
                    } else {
                        // 如果没有实现已网络地址访问就需要用户本地系统的APP来响应此操作
                        // 注意：如果有对应的APP就打开对应的APP，没有就不做任何处理
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        in.addCategory(Intent.CATEGORY_BROWSABLE);
                        if (in.resolveActivity(mainActivity.getPackageManager()) != null) {
                            mainActivity.startActivity(in);
                        }
                    }
                    // Other custom schemes are consumed whether or not an app opened them.
                    return true;
                } else {
                    return false;
                }
            }

            // Both interception hooks return null, so the WebView fetches every resource itself.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return null;
            }

            // Drives the swipe spinner and the top progress bar. With pull-to-refresh on, the
            // spinner runs until progress reaches 100. With loading animation type 1, the bar
            // shows the value, for example 60, and hides at 100; with other types it stays hidden.
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (mConfigModel != null && mConfigModel.isSupportPullToRefresh()) {
                    if (newProgress == 100) {
                        mainActivity.mSwipeLayout.setRefreshing(false);
                        mainActivity.mProgressBar.setVisibility(View.GONE);
                    } else {
                        if (!mainActivity.mSwipeLayout.isRefreshing()) {
                            mainActivity.mSwipeLayout.setRefreshing(true);
                        }
                        if (mConfigModel.getLoadingAnimationType() == 1) {
                            mainActivity.mProgressBar.setVisibility(View.VISIBLE);
                            mainActivity.mProgressBar.setProgress(newProgress);
                        } else {
                            mainActivity.mProgressBar.setVisibility(View.GONE);
                        }
                    }
                }
                if (mConfigModel != null && mConfigModel.getLoadingAnimationType() == 1) {
                    if (newProgress == 100) {
                        mainActivity.mProgressBar.setVisibility(View.GONE);
                    } else {
                        if (mConfigModel.getLoadingAnimationType() == 1) {
                            mainActivity.mProgressBar.setVisibility(View.VISIBLE);
                            mainActivity.mProgressBar.setProgress(newProgress);
                        } else {
                            mainActivity.mProgressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // A failing non-http URL, such as a custom scheme, is passed to an external app. http
            // and https failures only set the flag that onPageFinished turns into the error view.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                if (!failingUrl.startsWith("http")) {
                    // 注意：如果有对应的APP就打开对应的APP，没有就不做任何处理
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
                    in.addCategory(Intent.CATEGORY_BROWSABLE);
                    if (in.resolveActivity(mainActivity.getPackageManager()) != null) {
                        mainActivity.startActivity(in);
                    }
                } else {
                    mainActivity.mIsLoadingError = true;
                }
            }

            // Returning false from the console and JavaScript dialog hooks leaves each of them to
            // the WebView's default behavior.
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult
                    result) {
                return false;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return false;
            }

            @Override
            public boolean onJsTimeout() {
                return false;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return false;
            }

            // Wraps the IX5WebChromeClient callback in the platform CustomViewCallback, so both
            // entry points share the method below.
            @Override
            public void onShowCustomView(View view, final IX5WebChromeClient.CustomViewCallback customViewCallback) {
                onShowCustomView(view, new WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        customViewCallback.onCustomViewHidden();
                    }
                });
            }

            // Shows page-provided fullscreen content over the whole window. A second call while a
            // view is shown hides the current one instead of showing the new one. The window's UI
            // flags and requested orientation are saved first, so onHideCustomView can restore
            // them.
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                if (mCustomView != null) {
                    onHideCustomView();
                } else {
                    mCustomView = view;
                    mOriginalSystemUiVisibility = mainActivity.getWindow().getDecorView().getSystemUiVisibility();
                    mOriginalOrientation = mainActivity.getRequestedOrientation();
                    mCustomViewCallback = callback;
                    FrameLayout decor = (FrameLayout) mainActivity.getWindow().getDecorView();
                    if (decor != null && mCustomView != null) {
                        decor.addView(mCustomView, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                    if (mainActivity.getWindow() != null && mainActivity.getWindow().getDecorView() != null) {
                        // Flags by API level: 16 to 18 get layout-stable, fullscreen and hidden
                        // navigation; below 16 only hidden navigation; 19 and up add IMMERSIVE, so
                        // the bars stay hidden until the user swipes them in.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            mainActivity.getWindow().getDecorView().setSystemUiVisibility(View
                                    .SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN);
                        } else {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                mainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                            } else {
                                mainActivity.getWindow().getDecorView().setSystemUiVisibility(View
                                        .SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                                        .SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                            }
                        }
                    }
                    // Landscape is forced for every fullscreen view, whatever the content's aspect
                    // ratio.
                    mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

            // Undoes onShowCustomView: it removes the view, restores the saved flags and
            // orientation, and informs the page through the stored callback. The callback is then
            // cleared so a second hide does not call it again.
            @Override
            public void onHideCustomView() {
                FrameLayout decor = (FrameLayout) mainActivity.getWindow().getDecorView();
                if (decor != null && mCustomView != null) {
                    decor.removeView(mCustomView);
                }
                mCustomView = null;
                if (mainActivity.getWindow() != null && mainActivity.getWindow().getDecorView() != null) {
                    mainActivity.getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
                }
                mainActivity.setRequestedOrientation(mOriginalOrientation);
                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomViewCallback = null;
                }
            }

        };
    }

    /**
     * Builds the bottom bar only when the config has menu items and navigation support. It makes
     * one vertical cell per item, each an optional icon above optional text, and then one click
     * listener per cell. Colors come from config strings parsed with Color.parseColor, which
     * throws on an invalid string.
     */
    private void setMenu(final ConfigModel config) {
        if (config.getMenu().size() > 0 && config.isSupportNavigator()) {
            // 设置背景色
            mainActivity.mBottomMenu.setBackgroundColor(Color.parseColor(config.getMenuBackgroundColor()));
            int menuItemSize = config.getMenu().size();
            for (int i = 0; i < menuItemSize; i++) {
                final LinearLayout linearLayout = new LinearLayout(mainActivity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // Cells share the screen width equally: 1080 pixels and 4 items give 270 pixels
                // each, and integer division drops any remainder.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getScreenSize().x
                        / menuItemSize, ViewGroup.LayoutParams.MATCH_PARENT);
                linearLayout.setLayoutParams(params);

                ImageView imageView = new ImageView(mainActivity);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dp2px(36));
                // Icons are looked up by drawable name. The pressed variant is the same name with
                // _press appended and falls back to the normal icon when missing. An unknown name
                // gives 0, and then no image is added.
                int drawableId =
                        mainActivity.getResources().getIdentifier(mConfigModel.getMenu().get(i).getIcon(), "drawable",
                                mainActivity.getPackageName());
                int clickDrawableId =
                        mainActivity.getResources().getIdentifier(mConfigModel.getMenu().get(i).getIcon() +
                                "_press", "drawable", mainActivity.getPackageName());
                if (clickDrawableId == 0) {
                    clickDrawableId = drawableId;
                }
                // padding stays 0 without an icon, so the text then gets no bottom padding either.
                int padding = 0;
                if (drawableId != 0) {
                    int imageSrc;
                    // The first cell starts in the pressed state.
                    if (i == 0) {
                        imageSrc = clickDrawableId;
                    } else {
                        imageSrc = drawableId;
                    }
                    imageView.setImageResource(imageSrc);
                    padding = DisplayUtil.dp2px(4);
                    imageView.setPadding(padding, padding, padding, padding);
                    // Both the pressed and normal icons are tinted with the title color.
                    ImageUtil.setImageColor(imageView, Color.parseColor(config.getTitleColor()));
                    linearLayout.addView(imageView, layoutParams);
                }
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                if (!TextUtils.isEmpty(config.getMenu().get(i).getText())) {
                    TextView textView = new TextView(mainActivity);
                    textView.setText(mConfigModel.getMenu().get(i).getText());
                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil
                            .dp2px(20)));
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(14);
                    textView.setPadding(0, 0, 0, padding);
                    if (!TextUtils.isEmpty(mConfigModel.getMenuTextColor())) {
                        textView.setTextColor(Color.parseColor(mConfigModel.getMenuTextColor()));
                    }
                    linearLayout.addView(textView);
                }
                mainActivity.mBottomMenu.addView(linearLayout);
            }
            mainActivity.mBottomMenu.setPadding(0, DisplayUtil.dp2px(6), 0, DisplayUtil.dp2px(6));
            mainActivity.mBottomMenu.invalidate();

            mainActivity.mBottomMenu.setVisibility(View.VISIBLE);

            // Listeners are attached after all cells exist; finalI captures each cell's index for
            // the lookups in the click handler.
            int childCount = mainActivity.mBottomMenu.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = mainActivity.mBottomMenu.getChildAt(i);
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 处理相应的点击操作
                        for (int j = 0; j < mainActivity.mBottomMenu.getChildCount(); j++) {
                            // Every cell's icon is recomputed on each click, so only the clicked
                            // cell shows its pressed drawable. A cell without an icon has its
                            // TextView, or nothing, at index 0, so the instanceof check skips it.
                            View childAt = ((LinearLayout) mainActivity.mBottomMenu.getChildAt(j)).getChildAt(0);
                            if (childAt != null && childAt instanceof ImageView) {
                                ImageView imageView = (ImageView) childAt;
                                int drawableId = mainActivity.getResources().getIdentifier(mConfigModel.getMenu().get(j)
                                        .getIcon(), "drawable", mainActivity.getPackageName());
                                int clickDrawableId = mainActivity.getResources().getIdentifier(mConfigModel.getMenu()
                                        .get(j).getIcon() + "_press", "drawable", mainActivity.getPackageName());
                                if (clickDrawableId == 0) {
                                    clickDrawableId = drawableId;
                                }
                                int imageSrc = clickDrawableId;
                                if (j != finalI) {
                                    imageSrc = drawableId;
                                }
                                if (imageSrc != 0) {
                                    imageView.setImageResource(imageSrc);
                                    ImageUtil.setImageColor(imageView, Color.parseColor(config.getTitleColor()));
                                }
                            }
                        }

                        // Links starting with @ name built-in actions, and any other non-empty
                        // link is loaded in the main view. An unrecognized @ action does nothing.
                        String link = config.getMenu().get(finalI).getLink();
                        if (!TextUtils.isEmpty(link)) {
                            if (link.startsWith("@")) {
                                // 内置方法
                                if (TextUtils.equals(link, "@home")) {
                                    if (mX5WebView != null) {
                                        loadUrl(mX5WebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
                                    }
                                } else if (TextUtils.equals(link, "@forward")) {
                                    if (mX5WebView != null && mX5WebView.canGoForward()) {
                                        mX5WebView.goForward();
                                    }
                                } else if (TextUtils.equals(link, "@back")) {
                                    mainActivity.onBackPressed();
                                } else if (TextUtils.equals(link, "@refresh")) {
                                    if (mX5WebView != null) {
                                        mX5WebView.reload();
                                    }
                                } else if (TextUtils.equals(link, "@exit")) {
                                    mainActivity.showExitDialog();
                                } else {
                                    // @systemBrowser followed by a bar and an http address opens
                                    // that address externally; the bar is escaped because split
                                    // takes a regex. Without a bar, the current page, or the home
                                    // address when the view has no URL, is opened externally
                                    // instead.
                                    if (!TextUtils.isEmpty(link) && link.startsWith("@systemBrowser")) {
                                        if (link.contains("|")) {
                                            String[] temp = link.split("\\|");
                                            if (temp.length > 1) {
                                                String url = temp[1];
                                                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                                                    // 注意：如果有对应的APP就打开对应的APP，没有就不做任何处理
                                                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                    if (in.resolveActivity(mainActivity.getPackageManager()) != null) {
                                                        mainActivity.startActivity(in);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Failures while building or starting the intent are
                                            // printed, and the click does nothing further.
                                            try {
                                                // 注意：如果有对应的APP就打开对应的APP，没有就不做任何处理
                                                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(TextUtils.isEmpty
                                                        (mX5WebView.getUrl()) ? mainActivity.mUrl : mX5WebView.getUrl
                                                        ()));
                                                if (in.resolveActivity(mainActivity.getPackageManager()) != null) {
                                                    mainActivity.startActivity(in);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (mX5WebView != null) {
                                    mX5WebView.loadUrl(link);
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
