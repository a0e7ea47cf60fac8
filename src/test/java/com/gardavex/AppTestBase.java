/*
 * Every test gets a fresh loopback HttpServer on a free port, set as the JVM's HTTP proxy, so each
 * plain-HTTP request the app makes reaches this server whatever its host. The handler records the
 * request URI in requests and answers from routes by path: 200 with the stored bytes, or 404 with
 * no body. After each test, every activity started through track is taken down, sticky events are
 * cleared, the server stops and the proxy properties are removed. The helpers set the licence
 * answer directly, post the completion event and play the engine's side of opening a new window.
 */
package com.gardavex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.gardavex.activity.MainActivity;
import com.gardavex.model.AppAuthorityResponse;
import com.gardavex.model.ConfigModel;
import com.gardavex.model.MessageEvent;
import com.gardavex.network.NetManager;
import com.gardavex.view.MSWebView;
import com.gardavex.view.X5WebView;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up: a server on 127.0.0.1 that the app reaches as its HTTP proxy (answers 404 unless a
 * test serves a path), a clean EventBus, and MainActivity started as the app starts it.
 */
public abstract class AppTestBase {
    protected HttpServer server;
    /**
     * The key is the URI path alone, so the query string is ignored when matching. The map is
     * concurrent because the server thread reads it while the test thread writes.
     */
    protected final Map<String, byte[]> routes = new ConcurrentHashMap<>();
    /**
     * Holds the full request URI. Through a proxy that is the absolute form with host and query,
     * which is why LaunchTest matches whole URLs with startsWith.
     */
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpServer() throws Exception {
        // Clears state a previous test may have left. Both the static licence answer and the
        // sticky events would otherwise reach a newly created MainActivity.
        EventBus.getDefault().removeAllStickyEvents();
        MainApplication.appAuthorityResponse = null;
        // Port 0 lets the system pick a free port. Backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = routes.get(exchange.getRequestURI().getPath());
            // A length of -1 sends no body, which fits the 404 case.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        // Only the http.* properties are set, so HTTPS requests do not go through this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDownServer() {
        // The lifecycle steps run in the order the framework needs. Activities that were not
        // passed through track are not taken down here.
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the test
            }
        }
        EventBus.getDefault().removeAllStickyEvents();
        // stop(0) closes at once without waiting for exchanges in progress.
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Bodies are stored as UTF-8 bytes, so the Content-Length matches what is written.
     */
    protected void serve(String path, String body) {
        routes.put(path, body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    protected static ConfigModel config() {
        return MainApplication.getConfigModel();
    }

    /**
     * Returns the same controller so calls can be chained, as startMainController and
     * LaunchTest.startGuide do.
     */
    protected <T extends android.app.Activity> ActivityController<T> track(ActivityController<T> controller) {
        controllers.add(controller);
        return controller;
    }

    protected ActivityController<MainActivity> startMainController() {
        return track(Robolectric.buildActivity(MainActivity.class).setup());
    }

    protected MainActivity startMain() {
        return startMainController().get();
    }

    /** The licence answer a test sets itself, then the event the app posts once it has one. */
    protected static void licensed() {
        // The response is stored before the event is posted, so a subscriber that reads
        // MainApplication.appAuthorityResponse on receipt sees the success code.
        AppAuthorityResponse response = new AppAuthorityResponse();
        response.code = NetManager.CODE_SUCCESS;
        MainApplication.appAuthorityResponse = response;
        postAuthorityComplete();
    }

    protected static void postAuthorityComplete() {
        MessageEvent event = new MessageEvent();
        // Posting it sticky means an activity that registers later still receives it.
        event.isAppLifeRequestComplete = MessageEvent.APPLIFEREQUESTCOMPLETE;
        EventBus.getDefault().postSticky(event);
    }

    /** Plays the engine: the main page asks for a new window; returns the view the app adds for it. */
    protected static View openPopup(MainActivity main, int type) {
        // The message targets the main looper, where the app is expected to send it once it has
        // filled in the transport.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        if (type == 1) {
            X5WebView x5 = main.findViewById(R.id.webview);
            message.obj = x5.new WebViewTransport();
            // X5WebView exposes its chrome client directly. For the system view, the client is
            // read through the Robolectric shadow. Both must return true, meaning the window was
            // accepted.
            assertTrue(x5.getWebChromeClient().onCreateWindow(x5, false, true, message));
        } else {
            MSWebView ms = main.findViewById(R.id.mswebview);
            message.obj = ms.new WebViewTransport();
            assertTrue(shadowOf(ms).getWebChromeClient().onCreateWindow(ms, false, true, message));
        }
        // Assumes the app appends the new window's view as the last child of mWebViewLayout.
        return main.mWebViewLayout.getChildAt(main.mWebViewLayout.getChildCount() - 1);
    }

    /** Runs the main looper until the condition holds (background answers are posted to it). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 25 ms make the 5 s in the message. A condition that already holds returns
        // before any sleep or idle.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached in 5 s");
        }
    }
}
