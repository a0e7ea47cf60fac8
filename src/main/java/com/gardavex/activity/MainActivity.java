/*
 * Hosts a configurable web shell: one of two web view kernels, either an X5 one or a system one,
 * is picked from the inherited mConfigModel in onCreate, and nearly every user action and
 * lifecycle callback is then forwarded to that kernel by branching on isLoadX5Kernel. onCreate
 * builds the views, applies configuration in setData, and only then registers with EventBus. A
 * sticky MessageEvent then initialises the kernel and shows either the web view or a
 * LoadExceptionView, depending on the app authority response held by MainApplication. Toolbar
 * icons, the bottom menu, splash countdown, pull-to-refresh, sharing, QR scanning and the exit
 * behaviour are all switched on or off by the configuration. The ActionUtils.ActionCallback
 * methods at the end let configured actions run the same navigation paths as the built-in buttons.
 */
package com.gardavex.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gardavex.MainApplication;
import com.gardavex.R;
import com.gardavex.handler.MainHandler;
import com.gardavex.impl.SystemKernelImpl;
import com.gardavex.impl.X5KernelImpl;
import com.gardavex.listener.OnWebViewExitListener;
import com.gardavex.model.BlackListModel;
import com.gardavex.model.ConfigModel;
import com.gardavex.model.LoadingStatus;
import com.gardavex.model.MessageEvent;
import com.gardavex.network.NetManager;
import com.gardavex.util.ActionUtils;
import com.gardavex.util.AndroidBug5497Workaround;
import com.gardavex.util.ImageUtil;
import com.gardavex.util.SecureUtils;
import com.gardavex.util.ToastUtils;
import com.gardavex.view.CountDownView;
import com.gardavex.view.KeyboardChangeLayout;
import com.gardavex.view.LoadExceptionView;
import com.gardavex.view.MSWebView;
import com.gardavex.view.MSWebViewLoadingView;
import com.gardavex.view.X5WebView;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Activity that owns both web views in its layout but drives only the one selected at creation,
 * together with the surrounding toolbar, bottom menu and loading or error views.
 */
public class MainActivity extends SlideBackActivity implements View.OnClickListener,
        MSWebViewLoadingView.OnLoadingViewClickListener, SwipeRefreshLayout.OnRefreshListener, ActionUtils.ActionCallback {
    /**
     * Values matched against mConfigModel.getExitMode() in onBackPressed; any other value makes
     * the final back press do nothing.
     */
    public static final int DIRECT_EXIT_MODE = 0;
    public static final int DOUBLE_CLICK_EXIT_MODE = 1;
    public static final int DIALOG_EXIT_MODE = 2;
    /**
     * Remote list of blocked urls, fetched once per onCreate by loadBlackList.
     */
    public static final String BLACK_LIST_URL = "http://blacklist.example/disable_url.txt";
    public static final int MAIN_ICON_COLOR = -16417809;


    /**
     * Created along with the activity, so it exists before onCreate runs; setData posts message
     * 10001 to it.
     */
    public MainHandler mMainHandler = new MainHandler(this);
    public ImageView mSplashView;
    public TextView mTitleTextView;
    public MSWebViewLoadingView mLoadingView;
    public LinearLayout mBottomMenu;
    public ProgressBar mProgressBar;
    public FrameLayout mWebViewLayout;
    public SwipeRefreshLayout mSwipeLayout;

    public boolean mIsLoadingError;
    /**
     * Compared against the Android entries of the downloaded block list, and shared as the
     * fallback link when neither the web view nor the config supplies a url.
     */
    public String mUrl;
    /**
     * Passed to the kernel's loadUrl along with each requested url.
     */
    public String mRealHomeUrl;
    /**
     * A non-empty value makes the retry button call the kernel's onRetry instead of updateUrl.
     */
    public String mFailingUrl;

    private LinearLayout mBackView;
    private LinearLayout mForwardView;
    private LinearLayout mHomeView;
    private LinearLayout mRefreshView;
    private LinearLayout mExitView;
    private View mNavigatorView;
    private View mActionBar;
    private ImageView mLeftFirstImageView;
    private ImageView mLeftSecondImageView;
    private ImageView mRightFirstImageView;
    private ImageView mRightSecondImageView;

    /**
     * Splash countdown; hiding it, whether by finishing or by a tap, also hides the splash image
     * and applies the share-button setting.
     */
    private CountDownView countdownView;
    /**
     * Replaced with a new instance on every call to setViewBySystemConfig, so this field always
     * points at the most recently added error view.
     */
    private LoadExceptionView loadExceptionView;

    private MSWebView mMSWebView;
    private X5WebView mX5WebView;

    /**
     * Time of the previous back press that reached the exit logic, used for the double-press exit
     * window.
     */
    private long mLastClickTime;

    private KeyboardChangeLayout mRootView;

    private ImageView ivShare;

    private X5KernelImpl mX5Kernel;

    private SystemKernelImpl mSystemKernel;

    /**
     * Chosen once in onCreate from the config's web view type. Exactly one of mX5Kernel and
     * mSystemKernel is created, and every delegating method reads this flag to pick it, so it must
     * not change after onCreate.
     */
    private boolean isLoadX5Kernel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is set before setContentView so the layout is inflated for the final
        // orientation.
        setScreenOrientation();
        setContentView(R.layout.activity_main);
        SecureUtils.check(this);
        // Views must be looked up before the kernel is built, because the kernel constructor
        // receives the web view instance.
        initView();
        // A web view type of 1 selects the X5 view; a null config or any other value falls back to
        // the system web view.
        if (mConfigModel != null && mConfigModel.getWebViewType() == 1) {//使用腾讯的webview
            isLoadX5Kernel = true;
            mMSWebView.setVisibility(View.GONE);
            mX5WebView.setVisibility(View.VISIBLE);
            mX5Kernel = new X5KernelImpl(this, mConfigModel, mX5WebView);
        } else {
            isLoadX5Kernel = false;
            mMSWebView.setVisibility(View.VISIBLE);
            mX5WebView.setVisibility(View.GONE);
            mSystemKernel = new SystemKernelImpl(this, mConfigModel, mMSWebView);
        }
        // setData needs the kernel choice already made, because its pull-to-refresh callback reads
        // isLoadX5Kernel.
        setData();
        // Also creates loadExceptionView for the first time, which the sticky event handler below
        // relies on to show errors.
        setViewBySystemConfig(getResources().getConfiguration());
        // Registering must come after the kernel and loadExceptionView are created: a sticky
        // MessageEvent posted earlier is delivered during register(), calls init() on the selected
        // kernel and shows the error page when the app authority check failed.
        EventBus.getDefault().register(this);
        AndroidBug5497Workaround.assistActivity(this);//全屏模式键盘自适应
        // Wires the countdown and share listeners; savedInstanceState is not read.
        initListener(savedInstanceState);
    }

    /**
     * Sticky, so the last MessageEvent posted before registration is still delivered once register
     * runs in onCreate. Each delivery calls init on the active kernel again, before the authority
     * result is checked.
     */
    @Subscribe(sticky = true)
    public void Event(MessageEvent messageEvent) {
        if (messageEvent != null) {
            if(isLoadX5Kernel) {
                mX5Kernel.init();
            }else{
                mSystemKernel.init();
            }
            // The views are only switched once the app life request has completed and a config is
            // present; earlier events just initialise the kernel.
            if (messageEvent.isAppLifeRequestComplete == MessageEvent.APPLIFEREQUESTCOMPLETE) {
                if (mConfigModel != null) {
                    // A success code shows the active web view and hides the error page. A missing
                    // response or any other code hides the web view and shows the error page
                    // instead.
                    if (MainApplication.appAuthorityResponse != null && NetManager.CODE_SUCCESS.equals(MainApplication.appAuthorityResponse.code)) {
                        if (loadExceptionView != null) {
                            loadExceptionView.setVisibility(View.GONE);
                        }
                        if(isLoadX5Kernel){
                            mX5WebView.setVisibility(View.VISIBLE);
                        }else{
                            mMSWebView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if(isLoadX5Kernel){
                            mX5WebView.setVisibility(View.GONE);
                        }else{
                            mMSWebView.setVisibility(View.GONE);
                        }
                        if (loadExceptionView != null) {
                            loadExceptionView.setVisibility(View.VISIBLE);
                        }
                        // Picks the error page type: no response and the pass-cancel code both
                        // give typePassTime, and force-cancel gives typeInvalid. Any other failing
                        // code leaves the page visible with no type set here.
                        if (MainApplication.appAuthorityResponse == null) {
                            if (loadExceptionView != null) {
                                loadExceptionView.initData(LoadExceptionView.typePassTime);
                            }
                        } else if (MainApplication.appAuthorityResponse.code == NetManager.CODE_FORCE_CANCEL) {
                            if (loadExceptionView != null) {
                                loadExceptionView.initData(LoadExceptionView.typeInvalid);
                            }
                        } else if (MainApplication.appAuthorityResponse.code == NetManager.CODE_PASS_CANCEL) {
                            if (loadExceptionView != null) {
                                loadExceptionView.initData(LoadExceptionView.typePassTime);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Completing or tapping the countdown ends the splash; the share icon's visibility is only
     * decided at that moment, through updateShareState.
     */
    private void initListener(Bundle savedInstanceState) {


        countdownView.setAddCountDownListener(new CountDownView.OnCountDownFinishListener() {
            @Override
            public void countDownFinished() {
                mSplashView.setVisibility(View.GONE);
                countdownView.setVisibility(View.GONE);
                updateShareState();
            }
        });

        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSplashView.setVisibility(View.GONE);
                countdownView.setVisibility(View.GONE);
                updateShareState();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
            }
        });

    }

    /**
     * Builds a plain-text ACTION_SEND chooser from the active web view's current page.
     */
    private void onShare() {
        // Posted to the UI thread so that the web view getters run on it even when share is
        // triggered from a callback off that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shares the page now shown in the active web view, or the configured url before
                // any page has loaded.
                String url = isLoadX5Kernel ? mX5WebView.getUrl() : mMSWebView.getUrl();
                String title = isLoadX5Kernel ? mX5WebView.getTitle() : mMSWebView.getTitle();
                if (TextUtils.isEmpty(url)) {
                    url = mConfigModel != null ? mConfigModel.getUrl() : mUrl;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? url : title + " " + url);
                startActivity(Intent.createChooser(intent, "分享到"));
            }
        });
    }

    /**
     * Only looks views up; visibility and listeners are set later in setData and by the kernel
     * choice in onCreate.
     */
    private void initView() {
        mRootView = findViewById(R.id.activity_main);
        mSplashView = findViewById(R.id.splash_image_view);
        mX5WebView = findViewById(R.id.webview);
        mMSWebView = findViewById(R.id.mswebview);
        mLoadingView = findViewById(R.id.loading_view);
        mBackView = findViewById(R.id.backView);
        mForwardView = findViewById(R.id.forwardView);
        mHomeView = findViewById(R.id.homeView);
        mRefreshView = findViewById(R.id.refreshView);
        mExitView = findViewById(R.id.exitView);
        mTitleTextView = findViewById(R.id.title_text_view);
        mNavigatorView = findViewById(R.id.navigator);
        mActionBar = findViewById(R.id.activity_main_toolbar);
        mSwipeLayout = findViewById(R.id.swipe_container);
        mBottomMenu = findViewById(R.id.bottomMenu);
        mWebViewLayout = findViewById(R.id.WebViewLayout);
        countdownView = findViewById(R.id.countdownView);
        ivShare = findViewById(R.id.iv_share);
        mProgressBar = findViewById(R.id.progressBar);
        mLeftFirstImageView = findViewById(R.id.leftFirstImageView);
        mLeftSecondImageView = findViewById(R.id.leftSecondImageView);
        mRightFirstImageView = findViewById(R.id.rightFirstImageView);
        mRightSecondImageView = findViewById(R.id.rightSecondImageView);
    }

    /**
     * Applies the configuration to the splash, loading indicator, toolbar, cookies and
     * pull-to-refresh, then starts the loading state, wires the click listeners and kicks off the
     * block list request. With a null config only the grey spinner, loading status, splash image
     * and listeners are set.
     */
    private void setData() {
        // The countdown length comes from getSplashTime; without splash-time support the countdown
        // stays hidden.
        if (mConfigModel != null && mConfigModel.isSupportSplashTime()) {
            countdownView.setVisibility(View.VISIBLE);
            countdownView.setCountdownTime(mConfigModel.getSplashTime());
            countdownView.setCountdownColor(Color.WHITE);
            countdownView.startCountDown();
        } else {
            countdownView.setVisibility(View.GONE);
        }
        // Loading animation type 1 uses the thin horizontal progress bar; any other type uses the
        // spinner inside mLoadingView.
        if (mConfigModel != null && mConfigModel.getLoadingAnimationType() == 1) {
            mProgressBar.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mConfigModel.getLoadingAnimationColor())) {
                // Color.parseColor throws IllegalArgumentException for text it cannot parse, so
                // the configured color must be a valid color string such as "#FF3366".
                int color = Color.parseColor(mConfigModel.getLoadingAnimationColor());
                ColorDrawable progressDrawable = new ColorDrawable(color);
                ClipDrawable drawable = new ClipDrawable(progressDrawable,
                        Gravity.LEFT, ClipDrawable.HORIZONTAL);
                mProgressBar.setProgressDrawable(drawable);
                // ClipDrawable levels run from 0 to 10000, so 10000 draws the color across the
                // full width and the bar's own progress then clips it.
                drawable.setLevel(10000);
            }
        } else {
            mProgressBar.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            // Tints the spinner by multiplying with the configured color, or with opaque grey
            // 0xFF999999 when no color is configured.
            if (mConfigModel != null && !TextUtils.isEmpty(mConfigModel.getLoadingAnimationColor())) {
                int color = Color.parseColor(mConfigModel.getLoadingAnimationColor());
                if (mLoadingView.getProgressBar() != null) {
                    mLoadingView.getProgressBar().getIndeterminateDrawable()
                            .setColorFilter(color, PorterDuff.Mode.MULTIPLY);//设置进度条颜色
                }
            } else {
                if (mLoadingView.getProgressBar() != null) {
                    mLoadingView.getProgressBar().getIndeterminateDrawable()
                            .setColorFilter(0xFF999999, PorterDuff.Mode.MULTIPLY);//设置进度条颜色
                }
            }
        }
        if (mConfigModel != null) {
            mActionBar.setVisibility(mConfigModel.isSupportActionBar() ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(mConfigModel.getActionBarColor())) {
                mActionBar.setBackgroundColor(Color.parseColor(mConfigModel.getActionBarColor()));
            }
            // A configured title color also sets the title text to the app name. Without one, the
            // back icon is tinted with MAIN_ICON_COLOR and the title text is left as the layout
            // has it.
            if (!TextUtils.isEmpty(mConfigModel.getTitleColor())) {
                mTitleTextView.setTextColor(Color.parseColor(mConfigModel.getTitleColor()));
                mTitleTextView.setText(mConfigModel.getName());
            } else {
                ImageUtil.setImageColor(mLeftFirstImageView, MAIN_ICON_COLOR);
            }
            // Cookies are cleared before any page load that the kernel starts later.
            if (mConfigModel.isClearCookie()) {
                clearCookies(this);
            }
            mSplashView.setVisibility(mConfigModel.isSupportSplash() ? View.VISIBLE : View.GONE);
            mSwipeLayout.setEnabled(mConfigModel.isSupportPullToRefresh());
            mSwipeLayout.setColorSchemeColors(Color.BLUE);
            mSwipeLayout.setOnRefreshListener(this);
            // Tells the refresh layout that the web view can still scroll up whenever its scrollY
            // is above 0, so a pull only refreshes when the page is at its top. For X5 the inner
            // view returned by getView is checked.
            mSwipeLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
                @Override
                public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                    boolean result;
                    if (isLoadX5Kernel) {
                        result = mX5WebView != null && mX5WebView.getView() != null && mX5WebView.getView().getScrollY() > 0;
                    } else {
                        result = mMSWebView != null && mMSWebView.getScrollY() > 0;
                    }
                    return result;
                }
            });
        }
        // Starts in the loading state; the block list callback or the kernel later moves it to
        // error or done.
        mLoadingView.updateStatus(LoadingStatus.STATUS_LOADING);
        mSplashView.setImageResource(R.drawable.splash);
        mSplashView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Message 10001 reaches mMainHandler after 3000 ms.
        mMainHandler.sendEmptyMessageDelayed(10001, 3000);
        // These click listeners are registered before setActionBarButtonData, which can replace
        // the ones on the four toolbar icons with configured actions, so onClick's cases for those
        // icons only run when no icon is configured for them.
        mLeftFirstImageView.setOnClickListener(this);
        mRightSecondImageView.setOnClickListener(this);
        mLoadingView.setOnLoadingViewClickListener(this);
        mBackView.setOnClickListener(this);
        mForwardView.setOnClickListener(this);
        mHomeView.setOnClickListener(this);
        mRefreshView.setOnClickListener(this);
        mExitView.setOnClickListener(this);
        mRightFirstImageView.setOnClickListener(this);
        mLeftSecondImageView.setOnClickListener(this);
        // Registering the keyboard listener here means the bottom menu toggles even before any
        // page loads.
        setOnKeyboardListener();
        loadBlackList();
        setActionBarButtonData();

    }

    /**
     * Maps configured toolbar icons onto the four image views. Lists of exactly one or two entries
     * are used; empty lists and lists of any other size leave the layout's icons and the default
     * listeners in place. Icon names are looked up as drawable resources by name, and
     * getIdentifier returns 0 for an unknown name.
     */
    private void setActionBarButtonData() {
        if (mConfigModel != null) {
            final List<ConfigModel.LeftActionBarIconsBean> leftActionBarIcons = mConfigModel.getLeftActionBarIcons();
            // One entry fills only the first left slot and hides the second. Two entries fill both
            // slots, each only when its icon name is non-empty.
            if (leftActionBarIcons != null && leftActionBarIcons.size() > 0) {
                if (leftActionBarIcons.size() == 1) {
                    if (!TextUtils.isEmpty(leftActionBarIcons.get(0).getIcon())) {
                        mLeftFirstImageView.setVisibility(View.VISIBLE);
                        mLeftSecondImageView.setVisibility(View.GONE);
                        int firstId = getResources().getIdentifier(leftActionBarIcons.get(0).getIcon(), "drawable", getPackageName());
                        mLeftFirstImageView.setImageResource(firstId);
                        mLeftFirstImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The list is read again when the icon is clicked, which is why it
                                // is captured as a final local.
                                ActionUtils.doAction(leftActionBarIcons.get(0).getAction(), MainActivity.this);
                            }
                        });
                    }
                } else if (leftActionBarIcons.size() == 2) {
                    if (!TextUtils.isEmpty(leftActionBarIcons.get(0).getIcon())) {
                        mLeftFirstImageView.setVisibility(View.VISIBLE);
                        int firstId = getResources().getIdentifier(leftActionBarIcons.get(0).getIcon(), "drawable", getPackageName());
                        mLeftFirstImageView.setImageResource(firstId);
                        mLeftFirstImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActionUtils.doAction(leftActionBarIcons.get(0).getAction(), MainActivity.this);
                            }
                        });
                    }

                    if (!TextUtils.isEmpty(leftActionBarIcons.get(1).getIcon())) {
                        mLeftSecondImageView.setVisibility(View.VISIBLE);
                        int secondId = getResources().getIdentifier(leftActionBarIcons.get(1).getIcon(), "drawable", getPackageName());
                        mLeftSecondImageView.setImageResource(secondId);
                        mLeftSecondImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActionUtils.doAction(leftActionBarIcons.get(1).getAction(), MainActivity.this);
                            }
                        });
                    }
                }


            }
            final List<ConfigModel.RightActionBarIconsBean> rightActionBarIcons = mConfigModel.getRightActionBarIcons();
            if (rightActionBarIcons != null && rightActionBarIcons.size() > 0) {
                // A single right icon goes into the second, outer right slot and hides the first.
                // With two entries the first entry takes the first slot and the second entry takes
                // the outer slot.
                if (rightActionBarIcons.size() == 1) {
                    if (!TextUtils.isEmpty(rightActionBarIcons.get(0).getIcon())) {
                        mRightFirstImageView.setVisibility(View.GONE);
                        mRightSecondImageView.setVisibility(View.VISIBLE);
                        int firstId = getResources().getIdentifier(rightActionBarIcons.get(0).getIcon(), "drawable", getPackageName());
                        mRightSecondImageView.setImageResource(firstId);
                        mRightSecondImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActionUtils.doAction(rightActionBarIcons.get(0).getAction(), MainActivity.this);
                            }
                        });
                    }
                } else if (rightActionBarIcons.size() == 2) {
                    if (!TextUtils.isEmpty(rightActionBarIcons.get(0).getIcon())) {
                        mRightFirstImageView.setVisibility(View.VISIBLE);
                        int firstId = getResources().getIdentifier(rightActionBarIcons.get(0).getIcon(), "drawable", getPackageName());
                        mRightFirstImageView.setImageResource(firstId);
                        mRightFirstImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActionUtils.doAction(rightActionBarIcons.get(0).getAction(), MainActivity.this);
                            }
                        });
                    }

                    if (!TextUtils.isEmpty(rightActionBarIcons.get(1).getIcon())) {
                        int secondId = getResources().getIdentifier(rightActionBarIcons.get(1).getIcon(), "drawable", getPackageName());
                        mRightSecondImageView.setVisibility(View.VISIBLE);
                        mRightSecondImageView.setImageResource(secondId);
                        mRightSecondImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActionUtils.doAction(rightActionBarIcons.get(1).getAction(), MainActivity.this);
                            }
                        });
                    }

                }
            }
            // One title color tints all four toolbar icons, overriding any MAIN_ICON_COLOR tint
            // applied in setData.
            if (!TextUtils.isEmpty(mConfigModel.getTitleColor())) {
                ImageUtil.setImageColor(mLeftFirstImageView, Color.parseColor(mConfigModel.getTitleColor()));
                ImageUtil.setImageColor(mRightSecondImageView, Color.parseColor(mConfigModel.getTitleColor()));
                ImageUtil.setImageColor(mRightFirstImageView, Color.parseColor(mConfigModel.getTitleColor()));
                ImageUtil.setImageColor(mLeftSecondImageView, Color.parseColor(mConfigModel.getTitleColor()));
            }
        }
    }

    /**
     * Fetches the block list asynchronously; a match with mUrl puts the loading view into its
     * error state with the block list message.
     */
    private void loadBlackList() {
        // The current time in milliseconds is appended as a query value, so every request asks for
        // a distinct url.
        new GetRequest(this)
                .url(BLACK_LIST_URL + "?t=" + System.currentTimeMillis())
                .execute(BlackListModel.class, new RestVolleyCallback<BlackListModel>() {
                    @Override
                    public void onSuccess(int statusCode, BlackListModel data, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                        // Only the Android list is checked, and it needs an exact entry equal to
                        // mUrl.
                        if (data != null && data.getAndroid().contains(mUrl)) {
                            mLoadingView.updateStatus(LoadingStatus.STATUS_ERROR, getString(R.string.web_browser_loading_fail_black_list));
                        }
                    }

                    @Override
                    public void onFail(int statusCode, BlackListModel data, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {

                    }
                });
    }

    /**
     * Hides the bottom menu while the soft keyboard is up and shows it again when the keyboard
     * closes, but only when a navigator with at least one menu entry is configured.
     */
    private void setOnKeyboardListener() {
        mRootView.setOnKeyboardListener(new KeyboardChangeLayout.OnKeyboardListener() {
            @Override
            public void onShow() {
                if (mBottomMenu != null && mConfigModel != null && mConfigModel.getMenu().size() > 0 && mConfigModel.isSupportNavigator()) {
                    mBottomMenu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHide() {
                if (mBottomMenu != null && mConfigModel != null && mConfigModel.getMenu().size() > 0 && mConfigModel.isSupportNavigator()) {
                    mBottomMenu.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The kernel is given the exit listener and calls onExit only when it decides the activity
     * itself should leave.
     */
    @Override
    public void onBackPressed() {


        // Decides how to leave once the kernel passes the back press on: finish at once, require a
        // second press, or ask in a dialog. A null config finishes at once.
        OnWebViewExitListener listener = new OnWebViewExitListener() {
            @Override
            public void onExit() {
                if (mConfigModel != null) {
                    switch (mConfigModel.getExitMode()) {
                        case DIRECT_EXIT_MODE:
                            finish();
                            break;
                        case DOUBLE_CLICK_EXIT_MODE:
                            // Two presses under 500 ms apart exit. For example, a press at 1000 ms
                            // shows the toast and stores 1000, then a press at 1300 ms gives 300,
                            // which is under 500, so the activity finishes. The time is stored
                            // after every press, so slow presses keep restarting the window.
                            if (System.currentTimeMillis() - mLastClickTime < 500) {
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast("连点两次退出应用");
                            }
                            mLastClickTime = System.currentTimeMillis();
                            break;
                        case DIALOG_EXIT_MODE:
                            showExitDialog();
                            break;
                        default:
                    }
                } else {
                    finish();
                }
            }
        };

        // Toolbar back, ActionCallback.back and the hardware key all funnel through here.
        if (isLoadX5Kernel) {
            mX5Kernel.onBackPressed(listener);
        } else {
            mSystemKernel.onBackPressed(listener);
        }
    }

    /**
     * Removes all cookies through the X5 SDK cookie classes imported here.
     */
    @SuppressWarnings("deprecation")
    public void clearCookies(Context context) {
        // API 22 and later clear and flush directly; older versions wrap the removal in a
        // CookieSyncManager sync cycle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Request code that the kernels' file chooser results are expected to arrive with.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1;


    /**
     * Handles two kinds of result: file chooser results, recognised by request code and passed to
     * the active kernel, and scan results, recognised by result code only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (isLoadX5Kernel) {
                mX5Kernel.onActivityResult(requestCode, resultCode, data);
            } else {
                mSystemKernel.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Scans are started with request code 0, so this branch keys off the scan screen's result
        // code instead and reads the text from its SCAN_RESULT extra.
        if (resultCode == TestCaptureActivity.RESULT_CODE_SCAN) {
            final String scanResult = data.getStringExtra(TestCaptureActivity.SCAN_RESULT);
            Log.e("rkk", "onActivityResult: " + scanResult);
            if (!TextUtils.isEmpty(scanResult) && (scanResult.startsWith("http://") || scanResult.startsWith("https://"))) {
                if (isLoadX5Kernel) {
                    mX5WebView.loadUrl(scanResult);
                } else {
                    mMSWebView.loadUrl(scanResult);
                }
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("扫描的内容是：")
                        .setContentText(scanResult)
                        .setConfirmText("点击复制")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                if (clipboard != null) {
                                    // The text is trimmed before it goes to the clipboard.
                                    clipboard.setText(scanResult.trim());
                                    ToastUtils.getInstance().showToast("复制成功");
                                }
                            }
                        }).show();
            }
        }
    }

    /**
     * Routes the toolbar and bottom-menu buttons to the active kernel. The left second icon and
     * the home button share one case, the camera icon opens the scanner, and both the exit button
     * and ActionCallback.exit show the confirmation dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftFirstImageView:
                onBackPressed();
                break;
            case R.id.leftSecondImageView:
            case R.id.homeView:
                if (isLoadX5Kernel) {
                    mX5Kernel.returnHome();
                } else {
                    mSystemKernel.returnHome();
                }
                break;
            // Started with request code 0; the result is picked up in onActivityResult by its
            // result code.
            case R.id.rightFirstImageView:
                Intent openCameraIntent = new Intent(MainActivity.this, TestCaptureActivity.class);
                startActivityForResult(openCameraIntent, 0);
                break;
            case R.id.rightSecondImageView:
                if (isLoadX5Kernel) {
                    mX5Kernel.refresh();
                } else {
                    mSystemKernel.refresh();
                }
                break;
            case R.id.backView:
                if (isLoadX5Kernel) {
                    mX5Kernel.last();
                } else {
                    mSystemKernel.last();
                }
                break;
            case R.id.forwardView:
                if (isLoadX5Kernel) {
                    mX5Kernel.next();
                } else {
                    mSystemKernel.next();
                }
                break;
            case R.id.refreshView:
                if (isLoadX5Kernel) {
                    mX5Kernel.refreshView();
                } else {
                    mSystemKernel.refreshView();
                }
                break;
            case R.id.exitView:
                showExitDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Re-applies the orientation-dependent layout on rotation; for this to be called instead of a
     * restart, the activity must declare that it handles orientation changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setViewBySystemConfig(newConfig);
    }

    /**
     * Rebuilds the error view and sets the bottom menu's visibility for the given orientation. Any
     * existing LoadExceptionView is removed before a new hidden one is added, so the visible state
     * of the old one is lost. In landscape the menu is hidden when the config asks for it; in
     * portrait it is always shown when a navigator with menu entries is configured.
     */
    private void setViewBySystemConfig(Configuration configuration) {
        int orientation = configuration.orientation;
        for (int i = 0; i < mWebViewLayout.getChildCount(); i++) {
            if (mWebViewLayout.getChildAt(i) instanceof LoadExceptionView) {
                mWebViewLayout.removeViewAt(i);
            }
        }
        loadExceptionView = new LoadExceptionView(MainActivity.this);
        loadExceptionView.setVisibility(View.GONE);
        mWebViewLayout.addView(loadExceptionView);
        // Undefined or square orientations change only the error view, not the menu.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mBottomMenu != null && mConfigModel != null && mConfigModel.isSupportNavigator() && mConfigModel.getMenu().size() > 0) {
                mBottomMenu.setVisibility(mConfigModel.isHideNavigatorWhenLandscape() ? View.GONE : View.VISIBLE);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mBottomMenu != null && mConfigModel != null && mConfigModel.isSupportNavigator() && mConfigModel.getMenu().size() > 0) {
                mBottomMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Confirmation dialog: the positive button dismisses it and finishes the activity, the
     * negative one only dismisses it.
     */
    public void showExitDialog() {
        new AlertDialog
                .Builder(this)
                .setMessage("确认退出吗？")
                .setTitle("提示:")
                .setIcon(R.drawable.icon)
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                MainActivity.this.finish();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .create()
                .show();
    }

    /**
     * Called from the loading view's retry button.
     */
    @Override
    public void onRetryClicked() {
        // With a recorded failing url the kernel retries that page; otherwise it reloads its
        // configured url through updateUrl.
        if (!TextUtils.isEmpty(mFailingUrl)) {
            if (isLoadX5Kernel) {
                mX5Kernel.onRetry();
            } else {
                mSystemKernel.onRetry();
            }
        } else {
            if (isLoadX5Kernel) {
                mX5Kernel.updateUrl();
            } else {
                mSystemKernel.updateUrl();
            }
        }

    }

    /**
     * The loading view's close button ends the activity directly, skipping the exit mode.
     */
    @Override
    public void onCloseClicked() {
        finish();
    }

    /**
     * Swipe-back gesture from SlideBackActivity, handed to the active kernel.
     */
    @Override
    protected void slide() {
        if(isLoadX5Kernel) {
            mX5Kernel.slide();
        }else{
            mSystemKernel.slide();
        }
    }

    /**
     * Pull-to-refresh callback; the kernel is expected to stop the refresh indicator once the
     * reload is done.
     */
    @Override
    public void onRefresh() {
        if(isLoadX5Kernel) {
            mX5Kernel.onRefresh();
        }else{
            mSystemKernel.onRefresh();
        }
    }

    /**
     * Sees every touch before any child view does, so the kernel can track forward/back gestures
     * across the whole screen.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The kernel is notified only when forward/back gestures are enabled; the event is
        // dispatched normally in both cases.
        if (mConfigModel != null && mConfigModel.isSupportForwardBackGesture()) {
            if (isLoadX5Kernel) {
                mX5Kernel.onTouch();
            } else {
                mSystemKernel.onTouch();
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The kernel is resumed after the activity, and in onPause it is paused after the activity as
     * well.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isLoadX5Kernel) {
            mX5Kernel.onResume();
        } else {
            mSystemKernel.onResume();
        }
    }

    /**
     * Tears down the kernel after the activity's own teardown, then leaves EventBus, checking
     * registration first so a second unregister is not attempted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isLoadX5Kernel) {
            mX5Kernel.onDestroy();
        } else {
            mSystemKernel.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isLoadX5Kernel) {
            mX5Kernel.onPause();
        } else {
            mSystemKernel.onPause();
        }
    }

    public ImageView getSplashView() {
        return mSplashView;
    }

    /**
     * Shows the share icon only when the config enables sharing; called once the splash countdown
     * ends.
     */
    public void updateShareState() {
        ivShare.setVisibility(mConfigModel != null && mConfigModel.isSupportShare() ? View.VISIBLE : View.GONE);
    }

    /**
     * ActionCallback entry points used by configured toolbar actions; each one mirrors the
     * matching built-in button.
     */
    @Override
    public void home() {
        if (isLoadX5Kernel) {
            mX5Kernel.returnHome();
        } else {
            mSystemKernel.returnHome();
        }
    }

    @Override
    public void forward() {
        if(isLoadX5Kernel) {
            mX5Kernel.next();
        }else{
            mSystemKernel.next();
        }
    }

    /**
     * Goes through onBackPressed so configured actions obey the same exit mode as the hardware
     * key.
     */
    @Override
    public void back() {
        onBackPressed();
    }

    @Override
    public void refresh() {
        if(isLoadX5Kernel) {
            mX5Kernel.refresh();
        }else{
            mSystemKernel.refresh();
        }
    }

    @Override
    public void exit() {
        showExitDialog();
    }

    /**
     * Same scan launch as the camera icon, so its result is handled by the same result-code
     * branch.
     */
    @Override
    public void scan() {
        Intent openCameraIntent = new Intent(MainActivity.this, TestCaptureActivity.class);
        startActivityForResult(openCameraIntent, 0);
    }

    /**
     * Opens the url in an external app; when no activity can handle the intent, nothing happens.
     */
    @Override
    public void systemBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Lets the kernel load the url in its own web view, passing mRealHomeUrl as well.
     */
    @Override
    public void loadUrl(String url) {
        if(isLoadX5Kernel){
            mX5Kernel.loadUrl(mX5WebView,url,mRealHomeUrl);
        }else {
            mSystemKernel.loadUrl(mMSWebView, url, mRealHomeUrl);
        }
    }

    /**
     * Uses the same chooser as the share icon.
     */
    @Override
    public void share() {
        onShare();
    }
}
