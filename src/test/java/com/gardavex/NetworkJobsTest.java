/*
 * Drives GuideActivity and MainActivity under Robolectric against HTTP answers set up through the
 * base class. It checks how the app reacts to the real-address file, the licence answer, the
 * expiry check, the blacklist and the device-info upload. Each test configures the app with
 * config() and serve() before it starts an activity, because these jobs run during launch. It then
 * waits on the recorded requests or on view state, and idles the main looper so posted UI updates
 * land before the assertions. The licence tests share MainApplication.appAuthorityResponse, a
 * static slot that answer() overwrites.
 */
package com.gardavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardavex.activity.GuideActivity;
import com.gardavex.activity.MainActivity;
import com.gardavex.model.AppAuthorityResponse;
import com.gardavex.network.NetManager;
import com.gardavex.view.LoadExceptionView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Real address, licence check, expiry check, blacklist, device-info upload. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest extends AppTestBase {
    /**
     * Configured home page in these tests; the blacklist test lists it to make the app refuse it.
     */
    private static final String HOME = "http://app.example/index.html";

    /**
     * The status text inside the loading view changes on failure, so tests compare it with string
     * resources instead of checking visibility alone.
     */
    private static String loadingText(MainActivity main) {
        return ((TextView) main.mLoadingView.findViewById(R.id.loading_text_view)).getText().toString();
    }

    /**
     * Scans only the direct children of mWebViewLayout and returns the first LoadExceptionView.
     * Throwing AssertionError makes a missing view fail the test with a clear message instead of a
     * NullPointerException later.
     */
    private static LoadExceptionView exceptionView(MainActivity main) {
        for (int i = 0; i < main.mWebViewLayout.getChildCount(); i++) {
            if (main.mWebViewLayout.getChildAt(i) instanceof LoadExceptionView) {
                return (LoadExceptionView) main.mWebViewLayout.getChildAt(i);
            }
        }
        throw new AssertionError("no LoadExceptionView");
    }

    /**
     * Stores a response that carries only a code in the static slot and signals completion. It
     * then idles the main looper so the activity has switched its licence page before the caller
     * asserts.
     */
    private static void answer(int code) {
        AppAuthorityResponse response = new AppAuthorityResponse();
        response.code = code;
        MainApplication.appAuthorityResponse = response;
        postAuthorityComplete();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Setting guide to 0 before the guide is built matters: MainActivity is then created from the
     * exact intent the guide started, as in a real launch.
     */
    private MainActivity launchThroughGuide() {
        config().setGuide(0);
        GuideActivity guide = track(Robolectric.buildActivity(GuideActivity.class).setup()).get();
        Intent next = shadowOf(guide).getNextStartedActivity();
        return track(Robolectric.buildActivity(MainActivity.class, next).setup()).get();
    }

    @Test
    public void realAddressBodyBecomesHomeUrlAndBadBodyShowsError() throws Exception {
        // With real-address loading on, the app fetches the configured URL and loads the fetched
        // body as its home page.
        config().setIsLoadRealAddressByUrl(true);
        config().setUrl("http://app.example/real.txt");
        serve("/real.txt", "http://real.example/home.html");
        licensed();
        MainActivity main = startMain();
        WebView web = main.findViewById(R.id.mswebview);
        waitUntil(() -> "http://real.example/home.html".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("http://real.example/home.html", main.mRealHomeUrl);

        // A second activity is needed because the fetch happens at launch. A body that is not an
        // address ("maintenance") must leave mRealHomeUrl null and show the load-failure text.
        serve("/real.txt", "maintenance");
        MainActivity bad = startMain();
        waitUntil(() -> main.getString(R.string.web_browser_loading_fail).equals(loadingText(bad)));
        assertNull(bad.mRealHomeUrl);
    }

    @Test
    public void licenceRefusalShowsInvalidPageEvenWhenAnsweredBeforeMainScreen() throws Exception {
        // The refusal arrives and is stored before MainActivity exists (the wait at the next
        // steps). This checks that an answer already present at creation is applied, not only one
        // that arrives afterwards.
        serve("/app/authority", "{\"code\":403,\"msg\":\"refused\"}");
        config().setGuide(0);
        GuideActivity guide = track(Robolectric.buildActivity(GuideActivity.class).setup()).get();
        waitUntil(() -> MainApplication.appAuthorityResponse != null);
        MainActivity main = track(Robolectric.buildActivity(MainActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup()).get();
        assertEquals(View.VISIBLE, exceptionView(main).getVisibility());
        assertEquals(main.getString(R.string.app_invalid), exceptionView(main).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.mswebview).getVisibility());
    }

    @Test
    public void eachLicenceAnswerMapsToItsPage() throws Exception {
        MainActivity main = launchThroughGuide();
        // no answer from the licence server: the expired page
        waitUntil(() -> exceptionView(main).getVisibility() == View.VISIBLE);
        assertNull(MainApplication.appAuthorityResponse);
        assertEquals(main.getString(R.string.app_pass_time), exceptionView(main).getText().toString());

        // Answers are applied one after another to the same activity. Force-cancel shows the
        // invalid text, pass-cancel shows the expired text, and success hides the exception view
        // and shows the web view. So each code replaces the page left by the previous one.
        answer(NetManager.CODE_FORCE_CANCEL);
        assertEquals(main.getString(R.string.app_invalid), exceptionView(main).getText().toString());
        answer(NetManager.CODE_PASS_CANCEL);
        assertEquals(main.getString(R.string.app_pass_time), exceptionView(main).getText().toString());
        answer(NetManager.CODE_SUCCESS);
        assertEquals(View.GONE, exceptionView(main).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mswebview).getVisibility());
    }

    @Test
    public void missingSecureIdShowsExpiryDialogWithoutRequest() throws Exception {
        // An empty secure id must open the dialog with the configured secure message and send no
        // request to the secure host.
        config().setSecureId("");
        MainActivity main = startMain();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(config().getSecureMsg(), dialog.getContentText());
        // An absence cannot be waited on, so the test sleeps 200 ms to give any background request
        // time to be recorded before asserting none was made.
        Thread.sleep(200);
        assertFalse(requests.stream().anyMatch(r -> r.startsWith("http://secure.example/")));
        // Confirming the expiry dialog must finish the activity.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void passedDateShowsExpiryDialogAndFutureDateShowsNone() throws Exception {
        // Three answers are tried in turn. A future date with status 0 shows no dialog, a passed
        // date with status 0 shows the fixed text, and a passed date with status 1 shows the
        // configured secure message.
        serve("/check", "{\"date\":\"2999-01-01\",\"status\":0}");
        startMain();
        waitUntil(() -> requests.stream().anyMatch(r -> r.startsWith("http://secure.example/check?")));
        // After the request is seen, sleeping and idling let any dialog posted from the response
        // appear before assertNull checks for it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        serve("/check", "{\"date\":\"2000-01-01\",\"status\":0}");
        startMain();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("应用已过期", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());

        serve("/check", "{\"date\":\"2000-01-01\",\"status\":1}");
        startMain();
        waitUntil(() -> config().getSecureMsg().equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()));
    }

    @Test
    public void listedUrlShowsBlacklistErrorAndUnlistedDoesNot() throws Exception {
        // The list holds a different address, so the home page is not blocked and the loading text
        // stays the normal one.
        serve("/disable_url.txt", "{\"android\":[\"http://other.example/\"]}");
        licensed();
        MainActivity allowed = startMain();
        waitUntil(() -> requests.stream().anyMatch(r -> r.startsWith("http://blacklist.example/disable_url.txt?t=")));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(allowed.getString(R.string.web_browser_loading), loadingText(allowed));

        // Listing HOME itself must switch the text to the blacklist failure and show the retry
        // button.
        serve("/disable_url.txt", "{\"android\":[\"" + HOME + "\"]}");
        MainActivity blocked = startMain();
        waitUntil(() -> blocked.getString(R.string.web_browser_loading_fail_black_list).equals(loadingText(blocked)));
        assertEquals(View.VISIBLE, blocked.mLoadingView.findViewById(R.id.web_view_retry_button).getVisibility());
    }

    @Test
    public void deviceInfoIsUploadedAtLaunch() throws Exception {
        // Only the guide is started, so the upload must come from launch alone. Its query is
        // checked by substring, and the model and OS values come from the Robolectric device.
        track(Robolectric.buildActivity(GuideActivity.class).setup());
        waitUntil(() -> requests.stream().anyMatch(r -> r.startsWith("http://platform.example/app/device?")));
        String upload = requests.stream().filter(r -> r.startsWith("http://platform.example/app/device?")).findFirst().get();
        assertTrue(upload.contains("model=robolectric"));
        assertTrue(upload.contains("osVersion=15"));
        assertTrue(upload.contains("appId=gardavex-demo"));
        assertTrue(upload.contains("appVersion=1.0"));
        assertTrue(upload.contains("packageName=com.gardavex"));
    }
}
