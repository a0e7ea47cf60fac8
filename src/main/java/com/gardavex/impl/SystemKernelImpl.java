/*
 * Runs the browser screen of MainActivity around one main MSWebView, plus at most one popup
 * MSWebView created when a page opens a new window. init loads the configured home address, then
 * attaches the long-press handler, the download handler and the bottom menu. Navigation calls such
 * as onBackPressed, last, next and refreshView act on the popup while it exists and on the main
 * view otherwise. A shared JSWebSettingsCallback handles file choosers, new windows, page
 * progress, errors and fullscreen video, and writes the results into fields of MainActivity. File
 * chooser callbacks are kept in fields until MainActivity forwards its result through
 * onActivityResult.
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
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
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
import com.gardavex.util.WebViewUtils;
import com.gardavex.view.DisplayUtil;
import com.gardavex.view.MSWebView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.util.Hashtable;
import java.util.Map;

/**
 * 内核类
 * 完成内核的实现
 */
public class SystemKernelImpl extends AbstractKernelImpl implements DownloadListener {
    /**
     * Request code passed to startActivityForResult by every file chooser here;
     * onActivityResultAboveL ignores results that carry any other code.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1;

    /**
     * Owning activity; many of its fields (mUrl, mRealHomeUrl, mIsLoadingError, mLoadingView,
     * mMainHandler, mBottomMenu) are read and written directly by this class.
     */
    private MainActivity mainActivity;
    private ConfigModel mConfigModel;
    private MSWebView mMSWebView;
    /**
     * Pending callback from an older-style file chooser request; it is answered and set back to
     * null in onActivityResult.
     */
    private ValueCallback mUploadMessage;
    /**
     * Pending multi-URI callback from the newer file chooser request; it takes priority over
     * mUploadMessage when both are set.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Popup view created by onCreateWindow; while it is non-null, back, forward and reload act on
     * it instead of the main view.
     */
    private MSWebView mNewWebView;
    /**
     * System UI flags saved when a fullscreen custom view is shown, restored by onHideCustomView.
     */
    private int mOriginalSystemUiVisibility;
    /**
     * Requested orientation saved before fullscreen video forces landscape, restored by
     * onHideCustomView.
     */
    private int mOriginalOrientation;
    /**
     * X position of the last ACTION_DOWN, compared with the ACTION_UP position to detect a
     * horizontal swipe.
     */
    private int mStartX = 0;
    private static final String TAG = "MainActivity";

    /**
     * Feeds a decoded Bitmap to the ZXing QR reader as one byte of luminance per pixel, stored row
     * by row.
     */
    public class RGBLuminanceSource extends LuminanceSource {
        private byte bitmapPixels[];

        /**
         * Reads all ARGB pixels once and keeps one byte per pixel; for a 400 by 300 image the
         * arrays hold 120000 entries.
         */
        protected RGBLuminanceSource(Bitmap bitmap) {
            super(bitmap.getWidth(), bitmap.getHeight());

            // 首先，要取得该图片的像素数组内容
            int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
            // Sized width times height so getRow can slice it by row offset without bounds checks
            // on a well-formed bitmap.
            this.bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(data, 0, getWidth(), 0, 0, getWidth(), getHeight());

            // 将int数组转换为byte数组，也就是取像素值中蓝色值部分作为辨析内容
            for (int i = 0; i < data.length; i++) {
                // The cast keeps the low 8 bits of each ARGB int, which is the blue channel, and
                // that value is used as the luminance.
                this.bitmapPixels[i] = (byte) data[i];
            }
        }

        /**
         * Returns the internal array itself rather than a copy, so callers share the pixel data.
         */
        @Override
        public byte[] getMatrix() {
            return bitmapPixels;
        }

        /**
         * Copies row y from offset y times width; for width 400 and y 2 the copy starts at index
         * 800 and takes 400 bytes.
         */
        @Override
        public byte[] getRow(int y, byte[] row) {
            System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
            return row;
        }

    }

    /**
     * Only stores the references; nothing is loaded until init is called.
     */
    public SystemKernelImpl(MainActivity mainActivity, ConfigModel configModel, MSWebView mWebView) {
        this.mainActivity = mainActivity;
        this.mMSWebView = mWebView;
        mConfigModel = configModel;
    }


    /**
     * Copies the configured address into the activity before loadUrl, because loadUrl and the
     * real-address request both read mainActivity.mUrl.
     */
    public void init() {
        mainActivity.mUrl = mConfigModel.getUrl();

        loadUrl(mMSWebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);

        mMSWebView.setBackgroundColor(Color.WHITE);
        mMSWebView.getSettings().setSavePassword(true);
        mMSWebView.setJSWebSettingsCallback(getJSWebSettingsCallback());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets media start playing without a user tap on API 17 and above, where this setting
            // exists.
            mMSWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Listeners and the menu are attached after the first load request has been issued.
        initListener();
        setMenu(mConfigModel);
    }

    private void initListener() {
        setOnLongClickListener(mMSWebView);
        mMSWebView.setDownloadListener(this);
    }

    /**
     * Shared by the main view and each popup view; the listener's return value decides whether the
     * WebView's own long-press behaviour still runs.
     */
    private void setOnLongClickListener(MSWebView webView) {
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                boolean isInterceptEvent = true;
                // Images and image links open the save/scan dialog only when the feature is
                // enabled and the hit result carries the image address.
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    if (!mConfigModel.isSupportLongPressSavePicture()) {
                        // Returning false leaves the long press to the WebView's default handling.
                        isInterceptEvent = false;
                    } else if (hitTestResult.getExtra() != null) {
                        final String[] items = new String[]{"保存图片到本地", "识别二维码"};
                        AlertDialog dialog = new AlertDialog.Builder(mainActivity)
                                .setTitle("请选择相应操作").setIcon(R.drawable.icon).setSingleChoiceItems(items,
                                        -1, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                // Index 0 saves the image, index 1 downloads it and
                                                // tries to read a QR code from the saved file.
                                                ToastUtils.getInstance().showToast(items[which]);
                                                switch (which) {
                                                    case 0:
                                                        downloadPicture(hitTestResult.getExtra());
                                                        break;
                                                    case 1:
                                                        DownloadPictureUtils.downPic(hitTestResult.getExtra(), new DownloadPictureUtils.DownFinishListener() {
                                                            @Override
                                                            public void getDownPath(final String path) {
                                                                // Decoding runs on the file that
                                                                // DownloadPictureUtils saved; a null result means no
                                                                // QR code could be read.
                                                                Result parseResult = parseQRcodeBitmap(path);
                                                                if (parseResult != null) {
                                                                    String result = parseResult.getText();
                                                                    // Only text that, once trimmed and lowercased,
                                                                    // begins with "http" is loaded into the main view;
                                                                    // any other decoded text is just shown in a toast.
                                                                    if (!TextUtils.isEmpty(result) && result.trim().toLowerCase().startsWith("http") && mMSWebView != null) {
                                                                        ToastUtils.getInstance().showToast("扫描结果：" + result);
                                                                        mMSWebView.loadUrl(result);
                                                                    } else {
                                                                        ToastUtils.getInstance().showToast("扫描结果：" + result + ",不是网址，无法打开");
                                                                    }
                                                                } else {
                                                                    ToastUtils.getInstance().showToast("识别失败.");
                                                                }
                                                            }
                                                        });
                                                        break;
                                                }
                                                dialogInterface.dismiss();
                                            }
                                        }).create();
                        dialog.show();
                    } else {
                        isInterceptEvent = false;
                    }
                } else if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    if (mConfigModel.isSupportLongPressCopy()) {
                        isInterceptEvent = false;
                    }
                } else {
                    isInterceptEvent = false;
                }
                return isInterceptEvent;
            }
        });
    }

    /**
     * Saves the image through DownloadPictureUtils, then posts the saved path to the activity's
     * main handler with what set to 10002.
     */
    private void downloadPicture(String imgUrl) {
        DownloadPictureUtils.downPic(imgUrl, new DownloadPictureUtils.DownFinishListener() {
            @Override
            public void getDownPath(final String path) {
                ToastUtils.getInstance().showToast("下载完成，保存路径：" + path);
                Message message = Message.obtain();
                message.what = 10002;
                message.obj = path;
                mainActivity.mMainHandler.sendMessage(message);
            }
        });
    }

    /*扫描二维码图片的方法*/
    private Result parseQRcodeBitmap(String bitmapPath) {
        // ZXing decode hints; the character set tells the reader how to turn the QR payload bytes
        // into text.
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image dimensions, so no pixel memory is allocated yet.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath,options);
        // Scales down tall images: outHeight 1200 gives a sample size of 3, while anything under
        // 400 pixels gives 0, which the next check raises to 1.
        options.inSampleSize = options.outHeight / 400;
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        // Second pass decodes the pixels with the chosen sample size; it returns null when the
        // file cannot be decoded, and then the method returns null.
        bitmap = BitmapFactory.decodeFile(bitmapPath, options);
        if(bitmap!=null){
            RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(bitmap);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));
            QRCodeReader reader = new QRCodeReader();
            try {
                // Decoding failures, including a missing QR code, are caught below and end in a
                // null return.
                return reader.decode(binaryBitmap, hints);//解码并返回二维码内容
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Every download the WebView offers is handed to whatever app can view the URL; if no app can,
     * the exception is only printed.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            mainActivity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back presses close or step back in the popup first; with no popup, the main view steps back
     * past runs of history entries whose address equals the current one, so pages that repeat the
     * same URL are skipped in one press.
     */
    public void onBackPressed(OnWebViewExitListener listener) {
        if (mNewWebView != null) {
            if (mNewWebView.canGoBack()) {
                mNewWebView.goBack();
            } else {
                // When the popup cannot go back it is released and dropped, which returns control
                // to the main view.
                WebViewUtils.releaseWebView(mNewWebView);
                mNewWebView = null;
            }
        } else {
            String currentUrl = mMSWebView.getUrl();
            if (mMSWebView != null && mMSWebView.canGoBack()) {
                //判断上次的连接地址是否和当前地址一致，如果一致就继续后退
                WebBackForwardList webBackForwardList = mMSWebView.copyBackForwardList();
                // The repeated-address search runs only when the current history index is above 0.
                if (null != webBackForwardList && webBackForwardList.getCurrentIndex() > 0) { //进行判空后获取当前的索引值
                    int number = 0;
                    // Counts backwards from the last history entry while entries match the current
                    // URL; for history [A, B, B] with current B, number becomes 2 and the view
                    // jumps back two steps to A.
                    for (int i = webBackForwardList.getSize() - 1; i < webBackForwardList.getSize(); i--) {
                        WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(i);
                        String lastUrl = null;
                        if (null != webHistoryItem) {
                            lastUrl = webHistoryItem.getUrl();
                        }
                        if (TextUtils.equals(lastUrl, currentUrl)) {
                            number++;
                        } else {
                            break;
                        }
                    }
                    if (number > 0) {
                        // When every history entry has the current address there is nothing
                        // different to return to, so the exit listener is called instead of
                        // navigating.
                        if (number == webBackForwardList.getSize()) { //表示所有路径都相同
                            if(listener!=null){   //调用退出应用的方法
                                listener.onExit();
                            }
                            return;
                        }
                        //向后退number个数的页面
                        mMSWebView.goBackOrForward(-number);
                        return;
                    }
                    // When the newest entry differs from the current address, an ordinary single
                    // step back is taken.
                    mMSWebView.goBack();
                    return;
                }
            } else { //如果当前页面无法后退，则退出应用
                if (listener != null) {
                    listener.onExit();
                }

            }
        }
    }

    /**
     * Forwarded from the activity; does nothing unless a file chooser is waiting for its answer.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
        Uri result = null;
        // A cancelled pick or missing data leaves result null, and that null is still delivered so
        // the waiting callback is answered.
        if (data != null && resultCode == Activity.RESULT_OK) {
            result = data.getData();
        }
        if (mUploadCallbackAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, data);
        } else if (mUploadMessage != null) {
            // The older callback receives a single Uri, and clearing it lets the next chooser
            // request store a fresh one.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * Builds the Uri array for the newer callback from the picker's result, then always answers
     * and clears the callback.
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
                // Multiple picks arrive as ClipData; three selected files give an array of three
                // URIs.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-null data string replaces any ClipData list with a one-element array
                // holding that single URI.
                if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Null is passed on cancel or a result without data; the callback is cleared after each
        // answer.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * Reloads only the main view, unlike refreshView, which prefers the popup.
     */
    public void refresh() {
        if (mMSWebView != null) {
            mMSWebView.reload();
        }
    }

    /**
     * Steps back in the popup, releasing it when it has no history, or otherwise steps back in the
     * main view if it can.
     */
    public void last() {
        if (mNewWebView != null) {
            if (mNewWebView.canGoBack()) {
                mNewWebView.goBack();
            } else {
                WebViewUtils.releaseWebView(mNewWebView);
                mNewWebView = null;
            }
        } else {
            if (mMSWebView.canGoBack()) {
                mMSWebView.goBack();
            }
        }
    }

    /**
     * Steps forward in the popup when one exists, otherwise in the main view; nothing happens when
     * there is no forward history.
     */
    public void next() {
        if (mNewWebView != null) {
            if (mNewWebView.canGoForward()) {
                mNewWebView.goForward();
            }
        } else {
            if (mMSWebView.canGoForward()) {
                mMSWebView.goForward();
            }
        }
    }

    /**
     * Drops any popup before loading the home address into the main view, so the home page is what
     * the user sees.
     */
    public void returnHome() {
        WebViewUtils.releaseWebView(mNewWebView);
        mNewWebView = null;
        loadUrl(mMSWebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
    }

    public void refreshView() {
        if (mNewWebView != null) {
            mNewWebView.reload();
        } else {
            mMSWebView.reload();
        }
    }

    public void updateUrl() {
        loadUrl(mMSWebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
    }

    /**
     * Clears the error flag first, then reloads the current address, or the home address when the
     * view has none yet.
     */
    public void onRetry() {
        mainActivity.mIsLoadingError = false;
        String url = mMSWebView == null ? "" : mMSWebView.getUrl();
        if (!TextUtils.isEmpty(url)) {
            if (mMSWebView != null) {
                mMSWebView.loadUrl(url);
            }
        } else {
            loadUrl(mMSWebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
        }
    }

    /**
     * Goes back one step only when the config enables right-slide navigation and the main view has
     * history.
     */
    public void slide() {
        if (mConfigModel != null && mConfigModel.isSupportRightSlideGoBack()) {
            if (mMSWebView != null && mMSWebView.canGoBack()) {
                mMSWebView.goBack();
            }
        }
    }


    /**
     * Same reload logic as onRetry but leaves the activity's error flag unchanged.
     */
    public void onRefresh() {
        String url = mMSWebView == null ? "" : mMSWebView.getUrl();
        if (!TextUtils.isEmpty(url)) {
            if (mMSWebView != null) {
                mMSWebView.loadUrl(url);
            }
        } else {
            loadUrl(mMSWebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
        }
    }

    /**
     * Installs swipe navigation on the main view: a horizontal move of more than 100 pixels
     * between finger down and up goes back or forward.
     */
    public void onTouch() {
        mMSWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //获取手指初次接触到屏幕时的x坐标
                        mStartX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        //获取手指终于离开屏幕时的x坐标
                        int endX = (int) event.getX();
                        //从左往右划，上一页
                        if (endX > mStartX && endX - mStartX > 100) {
                            if (mMSWebView.canGoBack()) {
                                mMSWebView.goBack();
                            } else {
                                Log.i(TAG, "onTouch: 最后一页，没法后退啦");
                            }
                        }
                        //从右往左划，下一页
                        else if (endX < mStartX && mStartX - endX > 100) {
                            if (mMSWebView.canGoForward()) {
                                mMSWebView.goForward();
                            } else {
                                Log.i(TAG, "onTouch: 最前一页，没法前进啦");
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch events to the WebView, so scrolling and clicks
                // still work.
                return false;
            }
        });
    }

    public void onResume() {
        WebViewUtils.resolveWebViewPlayVideoBug(mMSWebView, "onResume");
    }

    /**
     * Releases both views; the popup may already be null at this point.
     */
    public void onDestroy() {
        WebViewUtils.releaseWebView(mMSWebView);
        WebViewUtils.releaseWebView(mNewWebView);
        ToastUtils.getInstance().showToast(MainApplication.getApplication().getString(R.string.you_have_exit_app));
    }

    public void onPause() {
        WebViewUtils.resolveWebViewPlayVideoBug(mMSWebView, "onPause");
    }

    /**
     * Chooses the address to load: with real-address mode on, the cached real home is used if
     * known, otherwise it is fetched; without a config or with the mode off, url is loaded as
     * given.
     */
    public void loadUrl(WebView webView, String url, String realHome) {
        if (webView != null) {
            if (mConfigModel != null) {
                if (mConfigModel.isLoadRealAddressByUrl()) {
                    if (!TextUtils.isEmpty(realHome)) {
                        webView.loadUrl(realHome);
                    } else {
                        // The fetched address is loaded into mMSWebView by requestRealUrl,
                        // whichever view was passed in here.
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
     * Fetches mainActivity.mUrl and treats the response body as the real home address; it is
     * cached in mRealHomeUrl so later loadUrl calls skip this request.
     */
    private void requestRealUrl() {
        new GetRequest(mainActivity).url(mainActivity.mUrl).execute(new RestVolleyCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String data, Map<String, String> headers, boolean notModified,
                                  long networkTimeMs, String message) {
                // Only a body beginning with "http" is accepted; an empty or other body shows the
                // loading-failure status, just as a failed request does.
                if (!TextUtils.isEmpty(data) && data.startsWith("http")) {
                    mainActivity.mRealHomeUrl = data;
                    mMSWebView.loadUrl(mainActivity.mRealHomeUrl);
                } else {
                    mainActivity.mLoadingView.updateStatus(LoadingStatus.STATUS_ERROR,
                            mainActivity.getString(R.string.web_browser_loading_fail));
                }
            }

            @Override
            public void onFail(int statusCode, String data, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                mainActivity.mLoadingView.updateStatus(LoadingStatus.STATUS_ERROR,
                        mainActivity.getString(R.string.web_browser_loading_fail));
            }
        });
    }

    /**
     * One callback object serves the main view and every popup; its fields track the single
     * fullscreen custom view that can be shown at a time.
     */
    @NonNull
    private MSWebView.JSWebSettingsCallback getJSWebSettingsCallback() {
        return new MSWebView.JSWebSettingsCallback() {
            // Fullscreen view supplied by the page; non-null while it is attached to the decor
            // view.
            private View mCustomView;
            private WebChromeClient.CustomViewCallback mCustomViewCallback;
            private int mOriginOrientation;

            // Older chooser entry point with no accept type; it offers images only and stores the
            // callback for onActivityResult.
            @Override
            public void openFileChooser(ValueCallback uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                mainActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
            }

            // Chooser variant that receives an accept type but ignores it and allows any file
            // type.
            @Override
            public void openFileChooser(ValueCallback callback, String acceptType) {
                mUploadMessage = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                mainActivity.startActivityForResult(Intent.createChooser(intent, "File Browser"),
                        FILE_CHOOSER_RESULT_CODE);
            }

            // Chooser variant with capture hint; the hint is ignored and only images are offered.
            @Override
            public void openFileChooser(ValueCallback callback, String acceptType, String capture) {
                mUploadMessage = callback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                mainActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
            }

            // Newer chooser entry point; returning true tells the WebView the request was taken
            // and the callback will be answered later.
            @Override
            public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                           WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                mainActivity.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_RESULT_CODE);
                return true;
            }

            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Releases the previous popup unless it is the view that is now opening the
                // window, since releasing it would destroy the caller.
                if (mNewWebView != webView) { //旧弹窗正是发起新窗口的页面时保留
                    WebViewUtils.releaseWebView(mNewWebView);
                }
                mNewWebView = new MSWebView(mainActivity);
                mNewWebView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The popup shares this callback and the long-press handler, so it behaves like
                // the main view and may open further popups.
                mNewWebView.setJSWebSettingsCallback(this);
                setOnLongClickListener(mNewWebView);
                // The new view is placed in the transport before sendToTarget, which completes the
                // window creation in the WebView.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(mNewWebView);
                resultMsg.sendToTarget();
                // Added on top of the main view in the activity's layout with full-size
                // parameters.
                mainActivity.mWebViewLayout.addView(mNewWebView);
                return true;
            }

            // A new load clears the error flag set by onReceivedError, so only errors from the
            // current load are reported when it finishes.
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                mainActivity.mIsLoadingError = false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // The finished URL is saved as mFailingUrl whether or not the load failed.
                mainActivity.mFailingUrl = url;
                if (mainActivity.mIsLoadingError) { //加载出错
                    // An error with a working network shows the general failure status; with no
                    // network the no-network status is shown instead.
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
                // Without a configured splash time, the splash view is hidden and share state
                // refreshed 1000 ms after each page finishes.
                if (mConfigModel == null || !mConfigModel.isSupportSplashTime()) {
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

            // Returning true stops the WebView from loading the URL itself; this happens only for
            // non-http URLs and only when scheme support is enabled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean result = false;
                if (mConfigModel != null && mConfigModel.isSupportScheme()) {
                    if (!url.startsWith("http")) {
                        if (url.startsWith("intent://")) {
                            String[] array = url.split(";");
                            if (array.length > 1) {
                                String[] temp = array[1].split("=");
                                if (temp.length > 1) {
                                    url = array[0].replace("intent://", temp[1] + "://");
                                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    in.addCategory(Intent.CATEGORY_BROWSABLE);
                                    // The intent is started only when some app resolves it, but
                                    // the URL counts as handled either way.
                                    if (in.resolveActivity(mainActivity.getPackageManager()) != null) {
                                        mainActivity.startActivity(in);
                                    }
                                    result = true;
                                }
                            }
                        } else {
                            // Other non-http schemes go straight to an external app when one
                            // resolves them.
                            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            in.addCategory(Intent.CATEGORY_BROWSABLE);
                            if (in.resolveActivity(mainActivity.getPackageManager()) != null) {
                                mainActivity.startActivity(in);
                            }
                            result = true;
                        }
                    }
                }
                return result;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return null;
            }

            // Pull-to-refresh mode shows the refresh spinner until progress reaches 100; both
            // blocks show the linear bar only for animation type 1.
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                //综合处理加载进度
                if (mConfigModel != null && mConfigModel.isSupportPullToRefresh()) {
                    if (progress == 100) {
                        mainActivity.mSwipeLayout.setRefreshing(false);
                        mainActivity.mProgressBar.setVisibility(View.GONE);
                    } else {
                        if (!mainActivity.mSwipeLayout.isRefreshing()) {
                            mainActivity.mSwipeLayout.setRefreshing(true);
                        }
                        if (mConfigModel.getLoadingAnimationType() == 1) {
                            mainActivity.mProgressBar.setVisibility(View.VISIBLE);
                            mainActivity.mProgressBar.setProgress(progress);
                        } else {
                            mainActivity.mProgressBar.setVisibility(View.GONE);
                        }
                    }
                }
                //如果用户指定了加载条，在此处更新。
                if (mConfigModel != null && mConfigModel.getLoadingAnimationType() == 1) {
                    if (progress == 100) {
                        mainActivity.mProgressBar.setVisibility(View.GONE);
                    } else {
                        if (mConfigModel.getLoadingAnimationType() == 1) {
                            mainActivity.mProgressBar.setVisibility(View.VISIBLE);
                            mainActivity.mProgressBar.setProgress(progress);
                        } else {
                            mainActivity.mProgressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Failed non-http URLs are handed to an external app; failed http URLs set the flag
            // that onPageFinished reads to show the error status.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                if (!failingUrl.startsWith("http")) {
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
                    in.addCategory(Intent.CATEGORY_BROWSABLE);
                    if (in.resolveActivity(mainActivity.getPackageManager()) != null) {
                        mainActivity.startActivity(in);
                    }
                } else {
                    mainActivity.mIsLoadingError = true;
                }
            }

            // Every JavaScript dialog and console hook returns false, so the WebView's default
            // handling applies.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
                return false;
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                return false;
            }

            @Override
            public boolean onJsTimeout() {
                return false;
            }

            @Override
            public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
                return false;
            }

            // A second show request while a view is already up hides the current one instead of
            // showing the new view.
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                if (mCustomView != null) {
                    onHideCustomView();
                } else {
                    mCustomView = view;
                    // UI flags and orientation are saved in outer fields before they change, so
                    // onHideCustomView can restore them.
                    mOriginalSystemUiVisibility = mainActivity.getWindow().getDecorView().getSystemUiVisibility();
                    mOriginalOrientation = mainActivity.getRequestedOrientation();
                    mCustomViewCallback = callback;
                    FrameLayout decor = (FrameLayout) mainActivity.getWindow().getDecorView();
                    if (decor != null && mCustomView != null) {
                        decor.addView(mCustomView, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                    if (mainActivity.getWindow() != null && mainActivity.getWindow().getDecorView() != null) {
                        // API 16 to 18 get the fullscreen layout flags, below 16 only the
                        // navigation bar is hidden, and 19 and above also get immersive mode.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            mainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            mainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        } else {
                            mainActivity.getWindow()
                                    .getDecorView()
                                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
                        }
                    }
                    // Fullscreen content is always forced into landscape, whatever orientation was
                    // active before.
                    mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }


            // Detaches the custom view, restores the saved UI flags and orientation, then tells
            // the WebView through its callback that the view is gone.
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
     * Builds one vertical cell per configured menu entry in the bottom bar, only when at least one
     * entry exists and navigation is enabled; child index i always matches menu entry i.
     */
    private void setMenu(final ConfigModel configModel) {
        if (configModel.getMenu().size() > 0 && configModel.isSupportNavigator()) {
            mainActivity.mBottomMenu.setBackgroundColor(Color.parseColor(configModel.getMenuBackgroundColor()));
            int menuItemSize = configModel.getMenu().size();
            for (int i = 0; i < menuItemSize; i++) {
                LinearLayout linearLayout = new LinearLayout(mainActivity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // Each cell gets an equal share of the screen width: a 1080 pixel screen and 4
                // entries give cells 270 pixels wide.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.getScreenSize().x / menuItemSize, ViewGroup.LayoutParams.MATCH_PARENT);
                linearLayout.setLayoutParams(layoutParams);
                ImageView imageView = new ImageView(mainActivity);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(36));
                // Icons are looked up by name among the drawables; 0 means no drawable with that
                // name exists.
                int iconId = mainActivity.getResources().getIdentifier(configModel.getMenu().get(i).getIcon(), "drawable", mainActivity.getPackageName());
                //进行判断如果名称后面带了_press，那么就是获取按下的图标，否则调用默认图标
                int iconPressId = mainActivity.getResources().getIdentifier(configModel.getMenu().get(i).getIcon() + "_press", "drawable", mainActivity.getPackageName());
                // Without a "_press" drawable, the pressed state reuses the normal icon.
                if (iconPressId == 0) { //如果按下的图标为0，则恢复默认设置
                    iconPressId = iconId;
                }
                int padding = 0;
                if (iconId != 0) {
                    // The first entry starts out showing its pressed icon, marking it as selected.
                    if (i == 0) {
                        imageView.setImageResource(iconPressId);
                    } else {
                        imageView.setImageResource(iconId);
                    }
                    ImageUtil.setImageColor(imageView, Color.parseColor(configModel.getTitleColor()));
                    // The 4 dp padding is set only when an icon exists, and the text below reuses
                    // it as bottom padding, so text-only cells get 0.
                    padding = DisplayUtil.dp2px(4);
                    imageView.setPadding(padding, padding, padding, padding);
                    linearLayout.addView(imageView, lp);
                }
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                if (!TextUtils.isEmpty(configModel.getMenu().get(i).getText())) {
                    TextView textView = new TextView(mainActivity);
                    textView.setText(mConfigModel.getMenu().get(i).getText());
                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(20)));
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

            // Listeners are attached after all cells are added, so each click handler can walk the
            // complete set of children.
            mainActivity.mBottomMenu.setPadding(0, DisplayUtil.dp2px(6), 0, DisplayUtil.dp2px(6));
            mainActivity.mBottomMenu.invalidate();
            mainActivity.mBottomMenu.setVisibility(View.VISIBLE);
            for (int i = 0; i < mainActivity.mBottomMenu.getChildCount(); i++) {
                View v = mainActivity.mBottomMenu.getChildAt(i);
                // Each click first redraws every icon, giving the pressed icon to the clicked cell
                // and normal icons to the rest, then acts on that entry's link.
                final int finalI = i;//此处提取变量，使局部内部类可以访问.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //首先进行刷新菜单，设置选中时的图标
                        for (int j = 0; j < mainActivity.mBottomMenu.getChildCount(); j++) {
                            LinearLayout linearLayout = (LinearLayout) mainActivity.mBottomMenu.getChildAt(j);
                            // Only cells whose first child is an ImageView have icons to redraw;
                            // text-only cells are skipped.
                            View v = linearLayout.getChildAt(0);
                            if (v != null && v instanceof ImageView) {
                                ImageView temp = (ImageView) v;
                                ConfigModel.MenuBean menuBean = configModel.getMenu().get(j);
                                int iconId = mainActivity.getResources()
                                        .getIdentifier(menuBean.getIcon(), "drawable", mainActivity.getPackageName());
                                //进行判断如果名称后面带了_press，那么就是获取按下的图标，否则调用默认图标
                                int iconPressId = mainActivity.getResources()
                                        .getIdentifier(menuBean.getIcon() + "_press", "drawable", mainActivity.getPackageName());
                                if (iconPressId == 0) { //如果按下的图标为0，则恢复默认设置
                                    iconPressId = iconId;
                                }
                                if (j == finalI) {
                                    iconId = iconPressId;
                                }
                                if (iconId != 0) {
                                    temp.setImageResource(iconId);
                                    ImageUtil.setImageColor(temp, Color.parseColor(configModel.getTitleColor()));
                                }
                            }
                        }

                        String link = mConfigModel.getMenu().get(finalI).getLink();
                        if (!TextUtils.isEmpty(link)) {
                            // Links starting with "@" name built-in actions; any other non-empty
                            // link is loaded into the main view.
                            if (link.startsWith("@")) { //说明菜单项中有其他操作
                                if (TextUtils.equals(link, "@home")) {
                                    if (mMSWebView != null) {
                                        loadUrl(mMSWebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
                                    }
                                } else if (TextUtils.equals(link, "@forward")) {
                                    if (mMSWebView != null && mMSWebView.canGoForward()) {
                                        mMSWebView.goForward();
                                    }
                                } else if (TextUtils.equals(link, "@back")) {
                                    mainActivity.onBackPressed();
                                } else if (TextUtils.equals(link, "@refresh")) {
                                    if (mMSWebView != null) {
                                        mMSWebView.reload();
                                    }
                                } else if (TextUtils.equals(link, "@exit")) {
                                    mainActivity.showExitDialog();
                                } else if (!TextUtils.isEmpty(link) && link.startsWith("@systemBrowser")) {
                                    if (link.contains("|")) {
                                        String[] temp = link.split("\\|");
                                        if (temp.length > 1) {
                                            String url = temp[1];
                                            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                                                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                if (in.resolveActivity(mainActivity.getPackageManager()) != null) {
                                                    mainActivity.startActivity(in);
                                                }
                                            }
                                        }
                                    } else {
                                        //如果不含有网址打开当前网址.
                                        try {
                                            // Without an address after the command, the main
                                            // view's current URL is opened externally, falling
                                            // back to the home address when it has none.
                                            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(TextUtils.isEmpty(mMSWebView.getUrl())
                                                    ? mainActivity.mUrl : mMSWebView.getUrl()));
                                            if (in.resolveActivity(mainActivity.getPackageManager()) != null) {
                                                mainActivity.startActivity(in);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                if (mMSWebView != null) {
                                    mMSWebView.loadUrl(link);
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
