/*
 * Checks start-up: the guide Activity either shows its banner or forwards to MainActivity, the
 * window follows the config, and the splash screen is hidden by countdown, tap, page load or
 * timeout. Activities are built through track, so AppTestBase tears them down. Config changes are
 * made before each build, because the activities read them while being created. Timers are tested
 * by moving the main looper's clock with idleFor rather than by waiting. The one launch that needs
 * a network answer uses waitUntil, because that answer comes from a background thread.
 */
package com.gardavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardavex.activity.GuideActivity;
import com.gardavex.activity.MainActivity;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Launch, guide pages, window set-up, splash and countdown. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

    /**
     * Every guide built here is tracked, so the several guides one test creates are all torn down.
     */
    private GuideActivity startGuide() {
        return track(Robolectric.buildActivity(GuideActivity.class).setup()).get();
    }

    @Test
    public void launchWithoutGuideReachesMainScreenAndLoadsConfiguredUrl() throws Exception {
        // A guide count of 0 skips the banner, so the guide starts MainActivity and finishes
        // during setup.
        config().setGuide(0);
        GuideActivity guide = startGuide();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        MainActivity main = track(Robolectric.buildActivity(MainActivity.class, next).setup()).get();
        WebView web = main.findViewById(R.id.mswebview);
        // the licence request (answered 404 here) completes, and its event starts the page
        waitUntil(() -> "http://app.example/index.html".equals(shadowOf(web).getLastLoadedUrl()));
        // The request URI is absolute because it came through the proxy. Only the licence
        // request's presence and app id are checked; its 404 answer still lets the page start.
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("http://platform.example/app/authority?appId=gardavex-demo")));
    }

    @Test
    public void mainScreenStartsWhenConfigFailedToParse() {
        // A null config model makes MainActivity build from no config at all, and the loading view
        // must still show.
        ReflectionHelpers.setStaticField(MainApplication.class, "sConfigModel", null);
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.mLoadingView.getVisibility());
    }

    @Test
    public void firstLaunchShowsGuidePagesAndLaterLaunchesSkipThem() {
        GuideActivity guide = startGuide();
        // On first launch nothing is started until the user reaches the last of the two pages.
        assertNull(shadowOf(guide).getNextStartedActivity());
        BGABanner banner = guide.findViewById(R.id.banner_guide_content);
        assertEquals(2, banner.getItemCount());
        assertEquals(View.GONE, guide.findViewById(R.id.btn_guide_enter).getVisibility());

        banner.getViews().get(1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Tapping the last page stores PRE_IS_OPENED as true. The second guide built below reads
        // it and forwards at once.
        assertTrue(guide.getSharedPreferences(GuideActivity.PRE_DEFAULT_NAME, 0).getBoolean(GuideActivity.PRE_IS_OPENED, false));

        GuideActivity again = startGuide();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void windowFollowsConfigOrientationFullscreenAndStatusBar() {
        // Maps each orientation code to the value requested. An unlisted code such as 7 falls back
        // to SENSOR, as code 3 does.
        int[][] expected = {
                {0, ActivityInfo.SCREEN_ORIENTATION_USER},
                {1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT},
                {2, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE},
                {3, ActivityInfo.SCREEN_ORIENTATION_SENSOR},
                {7, ActivityInfo.SCREEN_ORIENTATION_SENSOR}};
        for (int[] pair : expected) {
            config().setScreenOrientation(pair[0]);
            assertEquals("code " + pair[0], pair[1], startGuide().getRequestedOrientation());
        }

        // The default config is windowed, with the configured status bar colour and dark status
        // text, which means the light-status-bar flag is off.
        GuideActivity windowed = startGuide();
        assertEquals(0, windowed.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(Color.parseColor("#303F9F"), windowed.getWindow().getStatusBarColor());
        assertEquals(0, windowed.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        config().setSupportFullScreen(true);
        // Text colour mode 1 sets the light-status-bar flag, giving dark icons on a light bar.
        config().setStatusBarTextColorMode(1);
        GuideActivity fullscreen = startGuide();
        assertNotEquals(0, fullscreen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertNotEquals(0, fullscreen.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void countdownHidesSplashWhenItEndsOrIsTapped() {
        // With a splash time of 2, the countdown reads 2, then 1 after one second, and the splash,
        // with its countdown, is gone after the second second. The share icon is visible once the
        // splash is hidden.
        config().setSplashTime(2);
        MainActivity main = startMain();
        TextView countdown = main.findViewById(R.id.countdownView);
        assertEquals(View.VISIBLE, main.getSplashView().getVisibility());
        assertTrue(countdown.getText().toString().startsWith("2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(countdown.getText().toString().startsWith("1"));
        assertEquals(View.VISIBLE, main.getSplashView().getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, main.getSplashView().getVisibility());
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_share).getVisibility());

        MainActivity tapped = startMain();
        // Tapping the countdown hides the splash at once, without moving the clock.
        tapped.findViewById(R.id.countdownView).performClick();
        assertEquals(View.GONE, tapped.getSplashView().getVisibility());
        assertEquals(View.GONE, tapped.findViewById(R.id.countdownView).getVisibility());
    }

    @Test
    public void withoutSplashTimeSplashHidesAfterPageLoadOrAfterThreeSeconds() {
        config().setSupportSplashTime(false);
        MainActivity main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.countdownView).getVisibility());
        licensed();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = main.findViewById(R.id.mswebview);
        // Without a splash time, a finished page load hides the splash one second later, not at
        // once.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://app.example/index.html");
        assertEquals(View.VISIBLE, main.getSplashView().getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, main.getSplashView().getVisibility());

        MainActivity unloaded = startMain();
        // With no page load, the splash is still visible at 2900 ms and gone at 3100 ms, because
        // idleFor calls add up. This places the fallback at three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.VISIBLE, unloaded.getSplashView().getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, unloaded.getSplashView().getVisibility());
    }
}
