/*
 * Checks MainActivity's web page behaviour once for each web view type: 0 shows the MSWebView and
 * 1 shows the X5WebView. Helpers route every call to the right view, so one test body covers both.
 * Engine callbacks are invoked directly on the installed WebViewClient and WebChromeClient,
 * because the shadow web view records loads without fetching pages. start() sets the type before
 * the activity is built, keeps the ActivityController for lifecycle steps, and idles the main
 * looper. Each test calls it first because the helpers rely on main, ms and x5.
 */
package com.gardavex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardavex.activity.MainActivity;
import com.gardavex.view.MSWebView;
import com.gardavex.view.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** System and X5 web view: loading, errors, retry; engine callbacks; cookies, zoom, lifecycle. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WebPageTest extends AppTestBase {
    /**
     * The page the configured site loads first, as the first test checks.
     */
    private static final String HOME = "http://app.example/index.html";

    @ParameterizedRobolectricTestRunner.Parameters(name = "webViewType {0}")
    public static List<Object[]> types() {
        return Arrays.asList(new Object[][]{{0}, {1}});
    }

    private final int type;
    /**
     * Kept so the lifecycle test can pause, resume and destroy the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private MSWebView ms;
    private X5WebView x5;

    public WebPageTest(int type) {
        this.type = type;
    }

    private void start() {
        config().setWebViewType(type);
        controller = startMainController();
        main = controller.get();
        ms = main.findViewById(R.id.mswebview);
        x5 = main.findViewById(R.id.webview);
        licensed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The android.webkit.WebView that the engine draws into (X5 falls back to one here). */
    private WebView inner() {
        return type == 1 ? (WebView) x5.getView() : ms;
    }

    private String lastUrl() {
        // The shadow records the last URL passed to loadUrl, not a page that actually loaded.
        return shadowOf(inner()).getLastLoadedUrl();
    }

    /**
     * Reproduces a failed load in the order the engine reports it: started, error -2 with a
     * name-resolution message, finished. For X5 the client is read from x5 itself; for the system
     * view it is read through the shadow.
     */
    private void loadFails(String url) {
        if (type == 1) {
            x5.getWebViewClient().onPageStarted(x5, url, null);
            x5.getWebViewClient().onReceivedError(x5, -2, "net::ERR_NAME_NOT_RESOLVED", url);
            x5.getWebViewClient().onPageFinished(x5, url);
        } else {
            shadowOf(ms).getWebViewClient().onPageStarted(ms, url, null);
            shadowOf(ms).getWebViewClient().onReceivedError(ms, -2, "net::ERR_NAME_NOT_RESOLVED", url);
            shadowOf(ms).getWebViewClient().onPageFinished(ms, url);
        }
    }

    /**
     * Returns the client's decision. False means the web view keeps loading the URL itself; true
     * means the app handled it elsewhere.
     */
    private boolean override(String url) {
        return type == 1 ? x5.getWebViewClient().shouldOverrideUrlLoading(x5, url)
                : shadowOf(ms).getWebViewClient().shouldOverrideUrlLoading(ms, url);
    }

    private String loadingText() {
        return ((TextView) main.mLoadingView.findViewById(R.id.loading_text_view)).getText().toString();
    }

    @Test
    public void configuredSiteLoadsAndLoadingViewHidesWhenPageFinishes() {
        start();
        assertEquals(HOME, lastUrl());
        // Only the chosen engine's view is visible; the other stays GONE.
        assertEquals(View.VISIBLE, (type == 1 ? x5 : ms).getVisibility());
        assertEquals(View.GONE, (type == 1 ? ms : x5).getVisibility());
        assertEquals(View.VISIBLE, main.mLoadingView.getVisibility());
        assertEquals(main.getString(R.string.web_browser_loading), loadingText());
        assertTrue(inner().getSettings().getJavaScriptEnabled());
        assertTrue(inner().getSettings().supportZoom());

        // A start followed by a finish with no error in between must hide the loading view.
        if (type == 1) {
            x5.getWebViewClient().onPageStarted(x5, HOME, null);
            x5.getWebViewClient().onPageFinished(x5, HOME);
        } else {
            shadowOf(ms).getWebViewClient().onPageStarted(ms, HOME, null);
            shadowOf(ms).getWebViewClient().onPageFinished(ms, HOME);
        }
        assertEquals(View.GONE, main.mLoadingView.getVisibility());
    }

    @Test
    public void loadErrorShowsErrorStatusAndRetryReloadsFailingPage() {
        start();
        // A failure shows the retry button and failure text. The tip image stays GONE because the
        // network is still up; only the no-network case shows it.
        main.loadUrl("http://app.example/broken.html");
        loadFails("http://app.example/broken.html");
        assertEquals(View.VISIBLE, main.mLoadingView.getVisibility());
        assertEquals(View.VISIBLE, main.mLoadingView.findViewById(R.id.web_view_retry_button).getVisibility());
        assertEquals(main.getString(R.string.web_browser_loading_fail), loadingText());
        assertEquals(View.GONE, main.mLoadingView.findViewById(R.id.tip_image_view).getVisibility());

        // Clears the shadow's recorded URL, so the check below proves that retry issued a new load
        // of the failing page rather than matching the old value.
        ReflectionHelpers.setField(shadowOf(inner()), "lastUrl", null);
        main.mLoadingView.findViewById(R.id.web_view_retry_button).performClick();
        assertEquals("http://app.example/broken.html", lastUrl());
        assertFalse(main.mIsLoadingError);
    }

    @Test
    public void loadErrorWithoutNetworkShowsNoNetworkStatus() {
        start();
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the same failure must show the no-network text and the tip
        // image.
        shadowOf(manager).setActiveNetworkInfo(null);
        loadFails(HOME);
        assertEquals(main.getString(R.string.web_browser_loading_fail_no_network), loadingText());
        assertEquals(View.VISIBLE, main.mLoadingView.findViewById(R.id.tip_image_view).getVisibility());
    }

    @Test
    public void customSchemesOpenOtherAppsAndWebAddressesStayInside() {
        start();
        // Registers an outside activity that accepts VIEW intents with the myapp scheme, so the
        // app's intent resolves to something it can start.
        ComponentName viewer = new ComponentName("com.other", "com.other.Viewer");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("myapp");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        // An https address stays inside the web view. A myapp link starts a VIEW intent with the
        // same data and is consumed.
        assertFalse(override("https://app.example/next.html"));
        assertTrue(override("myapp://open?id=1"));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("myapp://open?id=1", started.getDataString());

        assertTrue(override("intent://open/item#Intent;scheme=myapp;package=com.other;end"));
        assertEquals("myapp://open/item#Intent", shadowOf(main).getNextStartedActivity().getDataString());

        // With scheme support switched off, the link is left to the web view and no activity is
        // started.
        config().setSupportScheme(false);
        assertFalse(override("myapp://open?id=2"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void popupWindowIsAddedAndBackClosesIt() {
        start();
        // The popup count is measured against the layout's starting child count, so one popup adds
        // exactly one child.
        int children = main.mWebViewLayout.getChildCount();
        View first = openPopup(main, type);
        assertEquals(children + 1, main.mWebViewLayout.getChildCount());
        assertTrue(first instanceof MSWebView || first instanceof X5WebView);

        // a second window from the main page replaces the first, which is released
        View second = openPopup(main, type);
        assertEquals(children + 1, main.mWebViewLayout.getChildCount());
        assertNull(first.getParent());
        assertTrue(shadowOf(type == 1 ? (WebView) ((X5WebView) first).getView() : (WebView) first).wasDestroyCalled());

        // Back closes the open popup and leaves the activity running.
        main.onBackPressed();
        assertEquals(children, main.mWebViewLayout.getChildCount());
        assertNull(second.getParent());
        assertFalse(main.isFinishing());
    }

    /**
     * Takes the chooser that the app started for a result and answers RESULT_OK with the picked
     * Uri as data.
     */
    private void pick(Uri picked) {
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void fileChooserResultReachesPendingCallbackAndVideoGoesFullScreen() {
        start();
        Uri picked = Uri.parse("content://media/external/images/1");
        AtomicReference<Object> received = new AtomicReference<>();
        if (type == 1) {
            // X5 also goes through the older single-value callback, which receives the bare Uri.
            // Both engines then go through onShowFileChooser, which receives a one-element array.
            x5.getWebChromeClient().openFileChooser(received::set, "image/*", "");
            pick(picked);
            assertEquals(picked, received.get());
            assertTrue(x5.getWebChromeClient().onShowFileChooser(x5, received::set, null));
        } else {
            assertTrue(shadowOf(ms).getWebChromeClient().onShowFileChooser(ms, received::set, null));
        }
        pick(picked);
        assertArrayEquals(new Uri[]{picked}, (Uri[]) received.get());

        // The orientation is saved first so the test can check that hiding the video restores it.
        int orientation = main.getRequestedOrientation();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        View video = new View(main);
        AtomicBoolean hidden = new AtomicBoolean();
        if (type == 1) {
            x5.getWebChromeClient().onShowCustomView(video, () -> hidden.set(true));
        } else {
            shadowOf(ms).getWebChromeClient().onShowCustomView(video, () -> hidden.set(true));
        }
        // Showing a custom view attaches it to the window's decor view and forces landscape.
        // Hiding it detaches the view, restores the saved orientation and runs the engine's hide
        // callback.
        assertEquals(decor, video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        if (type == 1) {
            x5.getWebChromeClient().onHideCustomView();
        } else {
            shadowOf(ms).getWebChromeClient().onHideCustomView();
        }
        assertNull(video.getParent());
        assertEquals(orientation, main.getRequestedOrientation());
        assertTrue(hidden.get());
    }

    @Test
    public void downloadOpensTheFileInAnotherApp() {
        start();
        String file = "http://app.example/files/report.pdf";
        // A download opens the file address in another app through a VIEW intent. User agent,
        // disposition, mime type and length do not appear in the checked intent fields.
        shadowOf(inner()).getDownloadListener().onDownloadStart(file, "agent", "attachment", "application/pdf", 10);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(file, started.getDataString());
    }

    @Test
    public void cookiesClearedAtStartAndLifecycleReachesWebView() {
        // The cookie is set before start and is gone after it, so cookies are cleared during
        // launch.
        CookieManager.getInstance().setCookie("http://app.example", "session=1");
        start();
        assertNull(CookieManager.getInstance().getCookie("http://app.example"));

        // Pause and resume on the activity must be forwarded to the inner web view.
        assertFalse(shadowOf(inner()).wasOnPauseCalled());
        controller.pause();
        assertTrue(shadowOf(inner()).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(inner()).wasOnResumeCalled());
        // The web view is kept before destroy so its shadow can still be checked once the activity
        // has torn down. Destroy also shows the exit toast.
        WebView web = inner();
        controller.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertEquals(main.getString(R.string.you_have_exit_app), ShadowToast.getTextOfLatestToast());
    }
}
