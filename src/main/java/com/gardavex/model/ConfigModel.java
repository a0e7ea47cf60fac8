/*
 * Holds the app's configuration as a Gson-mapped bean: each SerializedName gives the JSON key a
 * field is read from, and the class only stores values behind getters and setters. BaseActivity
 * and GuideActivity read it for full screen, orientation and the guide page count. Three nested
 * bean types describe menu entries and the left and right action bar icons. Keys absent from the
 * JSON leave booleans false, ints 0 and strings null, while the menu background color and the
 * three lists keep their initial values.
 */
package com.gardavex.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on its implicit no-arg constructor so that Gson runs the field initializers below; with
 * only parameterised constructors those initial values would not be set.
 */
public class ConfigModel {

    //app的名称
    @SerializedName("name")
    private String mName;
    //app的版本号
    @SerializedName("appVersion")
    private String mAppVersion;
    //app的包名
    @SerializedName("packageName")
    private String mPackageName;
    //app加载的URL
    @SerializedName("url")
    private String mUrl;
    //是否加载真实地址
    @SerializedName("isLoadRealAddressByUrl")
    private boolean mIsLoadRealAddressByUrl;
    //是否支持ActionBar
    @SerializedName("supportActionBar")
    private boolean mSupportActionBar;
    //actionBar的背景颜色
    @SerializedName("actionBarColor")
    private String mActionBarColor;
    //标题的颜色
    @SerializedName("titleColor")
    private String mTitleColor;
    //进入应用程序是否清除cookie
    @SerializedName("clearCookie")
    private boolean mClearCookie;
    //是否支持启动页
    @SerializedName("supportSplash")
    private boolean mSupportSplash;
    //是否支持底部
    @SerializedName("supportNavigator")
    private boolean mSupportNavigator;
    //横屏时是否隐藏底部
    @SerializedName("hideNavigatorWhenLandscape")
    private boolean mHideNavigatorWhenLandscape;
    //是否支持右滑返回
    @SerializedName("supportRightSlideGoBack")
    private boolean mSupportRightSlideGoBack;
    //是否支持下拉刷新
    @SerializedName("supportPullToRefresh")
    private boolean mSupportPullToRefresh;
    //是否支持长按保存图片
    @SerializedName("supportLongPressSavePicture")
    private boolean mSupportLongPressSavePicture;
    //是否支持全屏
    @SerializedName("supportFullScreen")
    private boolean mSupportFullScreen;
    //是否支持二维码扫描
    @SerializedName("supportQRCodeScan")
    private boolean mSupportQRCodeScan;
    //设置的屏幕方向
    @SerializedName("screenOrientation")
    private int mScreenOrientation;
    //是否支持scheme
    @SerializedName("supportScheme")
    private boolean mSupportScheme;
    //退出方式
    @SerializedName("exitMode")
    private int mExitMode;
    //引导页的个数
    @SerializedName("guide")
    private int mGuide;
    //菜单的背景颜色
    @SerializedName("menuBackgroundColor")
    private String mMenuBackgroundColor = "#3F51B5";
    //菜单的文字颜色
    @SerializedName("menuTextColor")
    private String mMenuTextColor;
    //友盟的appID
    @SerializedName("umengId")
    private String mUmengId;
    //极光的appID
    @SerializedName("jPushId")
    private String mJPushId;
    //微信的appId
    @SerializedName("wxAppId")
    private String mWxAppId;
    //微信的appScrect
    @SerializedName("wxAppScrect")
    private String mWxAppScrect;
    //qqAppId
    @SerializedName("qqAppId")
    private String mQqAppId;
    //支持长按复制
    @SerializedName("isSupportLongPressCopy")
    private boolean mSupportLongPressCopy;
    //是否支持放缩
    @SerializedName("isSupportZoom")
    private boolean mSupportZoom;
    //WebView使用的类型
    @SerializedName("webViewType")
    private int mWebViewType;
    //加载动画的类型
    @SerializedName("loadingAnimationType")
    private int mLoadingAnimationType;
    //加载动画的颜色
    @SerializedName("loadingAnimationColor")
    private String mLoadingAnimationColor;
    //闪屏页时间
    @SerializedName("splashTime")
    private int mSplashTime;
    //是否支持分享
    @SerializedName("isSupportShare")
    private boolean mSupportShare;
    //是否支持启动页时间
    @SerializedName("isSupportSplashTime")
    private boolean mSupportSplashTime;
    //状态栏的颜色
    @SerializedName("statusBarColor")
    private String mStatusBarColor;
    //状态栏的文字颜色和图标的配色
    @SerializedName("statusBarTextColorMode")
    private int mStatusBarTextColorMode;
    //appId
    @SerializedName("appId")
    private String mAppId;
    //加固的ID
    @SerializedName("secureId")
    private String mSecureId;
    //加固的URL
    @SerializedName("secureUrl")
    private String mSecureUrl;
    //加固的提示Msg
    @SerializedName("secureMsg")
    private String mSecureMsg;
    //左边ActionBar的内容
    @SerializedName("leftActionBarIcons")
    private List<LeftActionBarIconsBean> mLeftActionBarIcons = new ArrayList<>();
    //右边ActionBar的内容
    @SerializedName("rightActionBarIcons")
    private List<RightActionBarIconsBean> mRightActionBarIcons = new ArrayList<>();
    //菜单的内容
    @SerializedName("menu")
    private List<MenuBean> mMenu = new ArrayList<>();
    //是否开启手势前进和返回
    @SerializedName("supportForwardBackGesture")
    private boolean mSupportForwardBackGesture;

    /**
     * Null when the JSON lacks name; no fallback is applied.
     */
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * A plain string from the JSON; nothing here compares or parses it.
     */
    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    /**
     * Comes from the JSON packageName key, not from the installed app's package.
     */
    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * No default is set, so this is null when the JSON has no url key.
     */
    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public boolean isLoadRealAddressByUrl() {
        return mIsLoadRealAddressByUrl;
    }

    /**
     * Named with the Is prefix of its JSON key, unlike the other boolean setters.
     */
    public void setIsLoadRealAddressByUrl(boolean isLoadRealAddressByUrl) {
        mIsLoadRealAddressByUrl = isLoadRealAddressByUrl;
    }

    public boolean isSupportActionBar() {
        return mSupportActionBar;
    }

    public void setSupportActionBar(boolean supportActionBar) {
        mSupportActionBar = supportActionBar;
    }

    /**
     * Stored as the raw JSON string; this class does not parse it into a color.
     */
    public String getActionBarColor() {
        return mActionBarColor;
    }

    public void setActionBarColor(String actionBarColor) {
        mActionBarColor = actionBarColor;
    }

    public String getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(String titleColor) {
        mTitleColor = titleColor;
    }

    public boolean isClearCookie() {
        return mClearCookie;
    }

    public void setClearCookie(boolean clearCookie) {
        mClearCookie = clearCookie;
    }

    public boolean isSupportSplash() {
        return mSupportSplash;
    }

    public void setSupportSplash(boolean supportSplash) {
        mSupportSplash = supportSplash;
    }

    public boolean isSupportNavigator() {
        return mSupportNavigator;
    }

    public void setSupportNavigator(boolean supportNavigator) {
        mSupportNavigator = supportNavigator;
    }

    /**
     * Read independently of supportNavigator; this class does not tie the two flags together.
     */
    public boolean isHideNavigatorWhenLandscape() {
        return mHideNavigatorWhenLandscape;
    }

    public void setHideNavigatorWhenLandscape(boolean hideNavigatorWhenLandscape) {
        mHideNavigatorWhenLandscape = hideNavigatorWhenLandscape;
    }

    public boolean isSupportRightSlideGoBack() {
        return mSupportRightSlideGoBack;
    }

    public void setSupportRightSlideGoBack(boolean supportRightSlideGoBack) {
        mSupportRightSlideGoBack = supportRightSlideGoBack;
    }

    public boolean isSupportPullToRefresh() {
        return mSupportPullToRefresh;
    }

    public void setSupportPullToRefresh(boolean supportPullToRefresh) {
        mSupportPullToRefresh = supportPullToRefresh;
    }

    public boolean isSupportLongPressSavePicture() {
        return mSupportLongPressSavePicture;
    }

    public void setSupportLongPressSavePicture(boolean supportLongPressSavePicture) {
        mSupportLongPressSavePicture = supportLongPressSavePicture;
    }

    /**
     * When true, BaseActivity adds the full-screen window flag; false changes nothing there.
     */
    public boolean isSupportFullScreen() {
        return mSupportFullScreen;
    }

    public void setSupportFullScreen(boolean supportFullScreen) {
        mSupportFullScreen = supportFullScreen;
    }

    public boolean isSupportQRCodeScan() {
        return mSupportQRCodeScan;
    }

    public void setSupportQRCodeScan(boolean supportQRCodeScan) {
        mSupportQRCodeScan = supportQRCodeScan;
    }

    /**
     * BaseActivity maps this code to an orientation; an absent key gives 0, which follows the
     * user's setting.
     */
    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        mScreenOrientation = screenOrientation;
    }

    public boolean isSupportScheme() {
        return mSupportScheme;
    }

    public void setSupportScheme(boolean supportScheme) {
        mSupportScheme = supportScheme;
    }

    public int getExitMode() {
        return mExitMode;
    }

    public void setExitMode(int exitMode) {
        mExitMode = exitMode;
    }

    /**
     * Page count for GuideActivity, which loads drawables guide0 to guide(n-1); 0 skips the guide
     * screen.
     */
    public int getGuide() {
        return mGuide;
    }

    public void setGuide(int guide) {
        mGuide = guide;
    }

    /**
     * Returns the initial color string until the JSON or the setter replaces it.
     */
    public String getMenuBackgroundColor() {
        return mMenuBackgroundColor;
    }

    /**
     * Accepts null, which then replaces the initial color.
     */
    public void setMenuBackgroundColor(String menuBackgroundColor) {
        mMenuBackgroundColor = menuBackgroundColor;
    }

    public String getMenuTextColor() {
        return mMenuTextColor;
    }

    public void setMenuTextColor(String menuTextColor) {
        mMenuTextColor = menuTextColor;
    }

    public String getUmengId() {
        return mUmengId;
    }

    public void setUmengId(String umengId) {
        mUmengId = umengId;
    }

    /**
     * Read from the JSON key jPushId, with a lowercase j.
     */
    public String getJPushId() {
        return mJPushId;
    }

    public void setJPushId(String jPushId) {
        mJPushId = jPushId;
    }

    public String getWxAppId() {
        return mWxAppId;
    }

    public void setWxAppId(String wxAppId) {
        mWxAppId = wxAppId;
    }

    /**
     * The JSON key is spelled exactly wxAppScrect, so changing that spelling in the annotation
     * would stop the value being read.
     */
    public String getWxAppScrect() {
        return mWxAppScrect;
    }

    public void setWxAppScrect(String wxAppScrect) {
        mWxAppScrect = wxAppScrect;
    }

    public String getQqAppId() {
        return mQqAppId;
    }

    public void setQqAppId(String qqAppId) {
        mQqAppId = qqAppId;
    }

    /**
     * The JSON key for this flag is isSupportZoom; the field and accessors drop the is prefix.
     */
    public boolean isSupportZoom() {
        return mSupportZoom;
    }

    public void setSupportZoom(boolean supportZoom) {
        mSupportZoom = supportZoom;
    }

    /**
     * Int code that is 0 when absent; this class gives the values no meaning.
     */
    public int getWebViewType() {
        return mWebViewType;
    }

    public void setWebViewType(int webViewType) {
        mWebViewType = webViewType;
    }

    public int getLoadingAnimationType() {
        return mLoadingAnimationType;
    }

    public void setLoadingAnimationType(int loadingAnimationType) {
        mLoadingAnimationType = loadingAnimationType;
    }

    public String getLoadingAnimationColor() {
        return mLoadingAnimationColor;
    }

    public void setLoadingAnimationColor(String loadingAnimationColor) {
        mLoadingAnimationColor = loadingAnimationColor;
    }

    /**
     * 0 when absent; this class adds no default or unit.
     */
    public int getSplashTime() {
        return mSplashTime;
    }

    public void setSplashTime(int splashTime) {
        mSplashTime = splashTime;
    }

    /**
     * Read from isSupportShare in the JSON, with the same prefix difference as the zoom flag.
     */
    public boolean isSupportShare() {
        return mSupportShare;
    }

    public void setSupportShare(boolean supportShare) {
        mSupportShare = supportShare;
    }

    /**
     * Mapped from isSupportLongPressCopy; Gson ignores a JSON key that lacks the is prefix.
     */
    public boolean isSupportLongPressCopy() {
        return mSupportLongPressCopy;
    }

    public void setSupportLongPressCopy(boolean supportLongPressCopy) {
        mSupportLongPressCopy = supportLongPressCopy;
    }

    /**
     * Mapped from isSupportSplashTime, which is a separate key from supportSplash.
     */
    public boolean isSupportSplashTime() {
        return mSupportSplashTime;
    }

    public void setSupportSplashTime(boolean supportSplashTime) {
        mSupportSplashTime = supportSplashTime;
    }

    /**
     * Also a raw string, and null when the key is absent.
     */
    public String getStatusBarColor() {
        return mStatusBarColor;
    }

    public void setStatusBarColor(String statusBarColor) {
        mStatusBarColor = statusBarColor;
    }

    public int getStatusBarTextColorMode() {
        return mStatusBarTextColorMode;
    }

    public void setStatusBarTextColorMode(int statusBarTextColorMode) {
        mStatusBarTextColorMode = statusBarTextColorMode;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getSecureId() {
        return mSecureId;
    }

    public void setSecureId(String secureId) {
        mSecureId = secureId;
    }

    /**
     * Appends a question mark and System.currentTimeMillis on every call, so repeated calls return
     * different strings; e.g. a stored /check becomes /check?T, with T the current milliseconds. A
     * null field gives the text null before the suffix, so the result is never null.
     */
    public String getSecureUrl() {
        return mSecureUrl + "?" + System.currentTimeMillis();
    }

    /**
     * Stores the URL bare; the timestamp suffix is added only when reading.
     */
    public void setSecureUrl(String secureUrl) {
        mSecureUrl = secureUrl;
    }

    public String getSecureMsg() {
        return mSecureMsg;
    }

    public void setSecureMsg(String secureMsg) {
        mSecureMsg = secureMsg;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up here.
     */
    public List<LeftActionBarIconsBean> getLeftActionBarIcons() {
        return mLeftActionBarIcons;
    }

    /**
     * Replaces the list reference; passing null makes the getter return null instead of an empty
     * list.
     */
    public void setLeftActionBarIcons(List<LeftActionBarIconsBean> leftActionBarIcons) {
        mLeftActionBarIcons = leftActionBarIcons;
    }

    /**
     * Shared the same way as the left list: the caller gets the stored list itself.
     */
    public List<RightActionBarIconsBean> getRightActionBarIcons() {
        return mRightActionBarIcons;
    }

    /**
     * Null is stored as given, replacing the initial empty list.
     */
    public void setRightActionBarIcons(List<RightActionBarIconsBean> rightActionBarIcons) {
        mRightActionBarIcons = rightActionBarIcons;
    }

    /**
     * The stored menu list itself; empty unless the JSON or the setter supplied entries.
     */
    public List<MenuBean> getMenu() {
        return mMenu;
    }

    /**
     * Replaces the whole list reference; null is kept as null.
     */
    public void setMenu(List<MenuBean> menu) {
        mMenu = menu;
    }

    /**
     * Read from supportForwardBackGesture; false when the key is absent.
     */
    public boolean isSupportForwardBackGesture() {
        return mSupportForwardBackGesture;
    }

    public void setSupportForwardBackGesture(boolean supportForwardBackGesture) {
        mSupportForwardBackGesture = supportForwardBackGesture;
    }

    //====================================内部类=====================================

    public static class MenuBean {
        //菜单显示的图标
        @SerializedName("icon")
        private String mIcon;
        //跳转的链接
        @SerializedName("action")
        private String mLink;
        //显示在菜单上的text
        @SerializedName("text")
        private String mText;

        /**
         * Raw icon string from the JSON key icon; not resolved here.
         */
        public String getIcon() {
            return mIcon;
        }

        public void setIcon(String icon) {
            mIcon = icon;
        }

        /**
         * Returns the value of the JSON key action, stored here under the link name rather than as
         * an action as in the icon beans.
         */
        public String getLink() {
            return mLink;
        }

        /**
         * Sets the same field that the action key fills.
         */
        public void setLink(String link) {
            mLink = link;
        }

        /**
         * Label from the JSON key text; null when absent.
         */
        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }
    }

    /**
     * Same icon and action shape as LeftActionBarIconsBean; only the list key rightActionBarIcons
     * decides which side an entry belongs to.
     */
    public static class RightActionBarIconsBean {
        //右菜单显示的图标
        @SerializedName("icon")
        private String mIcon;
        //右菜单的点击事件
        @SerializedName("action")
        private String mAction;

        public String getIcon() {
            return mIcon;
        }

        public void setIcon(String icon) {
            mIcon = icon;
        }

        public String getAction() {
            return mAction;
        }

        public void setAction(String action) {
            mAction = action;
        }
    }

    /**
     * Entries come from the leftActionBarIcons key; the fields mirror the right-side bean.
     */
    public static class LeftActionBarIconsBean {
        //左菜单显示的图标
        @SerializedName("icon")
        private String mIcon;
        //点击左菜单触发的事件
        @SerializedName("action")
        private String mAction;

        public String getIcon() {
            return mIcon;
        }

        public void setIcon(String icon) {
            mIcon = icon;
        }

        public String getAction() {
            return mAction;
        }

        public void setAction(String action) {
            mAction = action;
        }
    }
}
