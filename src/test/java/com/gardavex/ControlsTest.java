/*
 * Checks the main screen's controls against the system web view. start() builds MainActivity, sets
 * the licence and runs the looper so the page load begins. Most checks then read Robolectric
 * shadow counters (reloads, back and forward calls, last loaded URL) or the next started Intent.
 * Tests that change the config do so before start(), because the activity reads it while being
 * built. The later assertions in several tests depend on the state left by earlier ones, so their
 * order matters.
 */
package com.gardavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardavex.activity.MainActivity;
import com.gardavex.activity.TestCaptureActivity;
import com.gardavex.model.ConfigModel;
import com.gardavex.util.ActionUtils;
import com.gardavex.view.MSWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Action bar, bottom menu, navigator, back key and exit modes, gestures, share. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest extends AppTestBase {
    /**
     * The start page the default config points at. The home button, the third bottom item and the
     * shared text are all expected to yield it.
     */
    private static final String HOME = "http://app.example/index.html";

    private MainActivity main;
    private MSWebView web;

    /**
     * The licence is set after the activity exists, so its sticky event reaches an activity that
     * is already registered. idle() then runs what that event posted.
     */
    private void start() {
        main = startMain();
        web = main.findViewById(R.id.mswebview);
        licensed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers an outside activity that resolves ACTION_VIEW for http and https. This gives
     * Intent resolution a target, because the shadow package manager knows only what a test adds.
     */
    private void registerBrowser() {
        ComponentName browser = new ComponentName("com.other", "com.other.Browser");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    private static ConfigModel.RightActionBarIconsBean right(String icon, String action) {
        ConfigModel.RightActionBarIconsBean bean = new ConfigModel.RightActionBarIconsBean();
        bean.setIcon(icon);
        bean.setAction(action);
        return bean;
    }

    /**
     * The first child of each bottom item is its icon. getCreatedFromResId shows which of the
     * normal and pressed drawables is currently set.
     */
    private int iconRes(int item) {
        ImageView icon = (ImageView) ((LinearLayout) main.mBottomMenu.getChildAt(item)).getChildAt(0);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * With the default config, the toolbar shows the configured colour and title, and the second
     * left icon is hidden. The second right icon reloads the page, and the first starts
     * TestCaptureActivity for a result.
     */
    @Test
    public void actionBarFollowsConfigAndIconsRunTheirActions() {
        start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_toolbar).getVisibility());
        assertEquals(Color.parseColor("#3F51B5"), ((ColorDrawable) main.findViewById(R.id.activity_main_toolbar).getBackground()).getColor());
        assertEquals("Gardavex", main.mTitleTextView.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.leftSecondImageView).getVisibility());

        main.findViewById(R.id.rightSecondImageView).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        main.findViewById(R.id.rightFirstImageView).performClick();
        assertEquals(TestCaptureActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void configuredUrlAndSystemBrowserActions() {
        // A plain URL as the action loads in the web view. An action of the form
        // @systemBrowser|URL instead starts ACTION_VIEW with the part after the bar. The toolbar
        // is hidden here, but performClick still runs the handlers.
        config().setRightActionBarIcons(Arrays.asList(right("ic_home", "http://app.example/about.html"),
                right("ic_share", "@systemBrowser|https://example.org/help")));
        config().setSupportActionBar(false);
        start();
        registerBrowser();
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_toolbar).getVisibility());
        main.findViewById(R.id.rightFirstImageView).performClick();
        assertEquals("http://app.example/about.html", shadowOf(web).getLastLoadedUrl());
        main.findViewById(R.id.rightSecondImageView).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/help", browser.getDataString());
    }

    @Test
    public void bottomMenuIsBuiltFromConfigAndTapsSwapIconAndRunLink() {
        start();
        registerBrowser();
        assertEquals(View.VISIBLE, main.mBottomMenu.getVisibility());
        // Three items are built from the config, and item 0 starts pressed. Tapping item 1 moves
        // the pressed icon to it and reloads the page. Item 2 opens HOME through an Intent instead
        // of the web view.
        assertEquals(3, main.mBottomMenu.getChildCount());
        assertEquals(R.drawable.menu_home_press, iconRes(0));
        assertEquals(R.drawable.menu_refresh, iconRes(1));

        main.mBottomMenu.getChildAt(1).performClick();
        assertEquals(R.drawable.menu_home, iconRes(0));
        assertEquals(R.drawable.menu_refresh_press, iconRes(1));
        assertEquals(1, shadowOf(web).getReloadInvocations());

        main.mBottomMenu.getChildAt(2).performClick();
        assertEquals(HOME, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void bottomMenuHidesWithKeyboardAndInLandscape() {
        start();
        View root = main.findViewById(R.id.activity_main);
        int width = root.getWidth();
        int height = root.getHeight();
        // Halving the root's height, for example from 800 to 400, is how the keyboard looks to
        // layout, and the menu hides. Restoring the full height shows it again.
        root.layout(0, 0, width, height - height / 2);
        assertEquals(View.GONE, main.mBottomMenu.getVisibility());
        root.layout(0, 0, width, height);
        assertEquals(View.VISIBLE, main.mBottomMenu.getVisibility());

        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotation is delivered straight through onConfigurationChanged: landscape hides the menu
        // and portrait shows it again.
        main.onConfigurationChanged(landscape);
        assertEquals(View.GONE, main.mBottomMenu.getVisibility());
        landscape.orientation = Configuration.ORIENTATION_PORTRAIT;
        main.onConfigurationChanged(landscape);
        assertEquals(View.VISIBLE, main.mBottomMenu.getVisibility());
    }

    @Test
    public void navigatorButtonsReachTheWebView() {
        start();
        // Two history entries give the back button somewhere to go. After one back press, forward
        // has an entry to return to.
        shadowOf(web).pushEntryToHistory("http://app.example/a.html");
        shadowOf(web).pushEntryToHistory("http://app.example/b.html");
        main.findViewById(R.id.backView).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        main.findViewById(R.id.forwardView).performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        main.findViewById(R.id.refreshView).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // Loading another page first makes the home button's load of HOME observable as a change.
        main.loadUrl("http://app.example/c.html");
        main.findViewById(R.id.homeView).performClick();
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());

        main.findViewById(R.id.exitView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button only dismisses the exit dialog. The activity must not be finishing
        // afterwards.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backSkipsRepeatedHistoryEntries() {
        start();
        // The current page is b and the history ends with two more b entries. One back press must
        // land at index 0 instead of stopping on a repeated b.
        main.loadUrl("http://app.example/b.html");
        shadowOf(web).pushEntryToHistory("http://app.example/a.html");
        shadowOf(web).pushEntryToHistory("http://app.example/b.html");
        shadowOf(web).pushEntryToHistory("http://app.example/b.html");
        main.onBackPressed();
        assertEquals(0, web.copyBackForwardList().getCurrentIndex());
        assertFalse(main.isFinishing());
    }

    @Test
    public void exitModesWithoutHistory() {
        // Each start() builds a new activity that reads the exit mode set just before it. None of
        // these activities has history, so the back key goes straight to the exit logic.
        config().setExitMode(MainActivity.DIRECT_EXIT_MODE);
        start();
        main.onBackPressed();
        assertTrue(main.isFinishing());

        config().setExitMode(MainActivity.DOUBLE_CLICK_EXIT_MODE);
        start();
        // Both presses happen at the same looper time. The first only shows the toast, and the
        // second, well inside any time window, finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("连点两次退出应用", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        config().setExitMode(MainActivity.DIALOG_EXIT_MODE);
        start();
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pullToRefreshEdgeSwipeAndGesturesNavigate() {
        config().setSupportForwardBackGesture(true);
        start();
        assertTrue(main.mSwipeLayout.isEnabled());
        main.loadUrl("http://app.example/b.html");
        // The pull-to-refresh callback loads the current URL again, so lastLoadedUrl stays on b
        // instead of the reload counter rising.
        main.onRefresh();
        assertEquals("http://app.example/b.html", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).setCanGoBack(true);
        // An edge swipe starts at x 5, at the left edge, and ends 245 px to the right after 100
        // ms. With setCanGoBack(true), this counts as one back.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 200, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 250, 210, 0));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // the forward/back gesture: a swipe on the web view itself
        View.OnTouchListener gesture = shadowOf(web).getOnTouchListener();
        assertNotNull(gesture);
        // A 160 px rightward swipe on the web view, from x 100 to 260, also goes back, taking the
        // count to 2.
        gesture.onTouch(web, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        gesture.onTouch(web, MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 260, 200, 0));
        assertEquals(2, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void shareSendsThePageAndShareIconFollowsConfig() {
        start();
        // updateShareState has to be called again after the config changes, because the icon's
        // visibility is set only there.
        main.updateShareState();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_share).getVisibility());
        ActionUtils.doAction("@share", main);
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND Intent in EXTRA_INTENT. Its text only has to
        // contain HOME, not equal it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(HOME));

        config().setSupportShare(false);
        main.updateShareState();
        assertEquals(View.GONE, main.findViewById(R.id.iv_share).getVisibility());
    }
}
