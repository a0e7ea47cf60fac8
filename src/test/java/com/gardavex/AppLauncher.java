/*
 * Drives the real launch path under Robolectric. GuideActivity is built first, and the Intent it
 * starts is used to build MainActivity, with a tap on the last guide page when the guide is shown.
 * The main looper is then pumped so that answers from background threads are delivered. After that
 * it prints the title, the URL the active web view was given, the tree of visible views and any
 * open dialog. Finally it renders the decor view to a PNG file. Each step reads state left by the
 * one before, so the order matters.
 */
package com.gardavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardavex.activity.GuideActivity;
import com.gardavex.activity.MainActivity;
import com.gardavex.view.X5WebView;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way Android does, with Robolectric as the host (see README): GuideActivity,
 * then MainActivity, delivers what the app posts, prints the main screen and writes
 * target/main-screen.png. Not a test: run it with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // setup() takes the activity through create, start and resume, so by the next line the
        // guide has already decided whether to forward to the main screen.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = shadowOf(guide).getNextStartedActivity();
        // A null result means the guide pages are showing and nothing starts until the last page
        // is tapped. Otherwise the guide forwarded at once.
        if (next == null) {
            BGABanner banner = guide.findViewById(R.id.banner_guide_content);
            System.out.println("guide pages: " + banner.getItemCount() + ", tapping the last one");
            // getItemCount() - 1 picks the last page. With the two pages LaunchTest expects, that
            // is index 1.
            banner.getViews().get(banner.getItemCount() - 1).performClick();
            next = shadowOf(guide).getNextStartedActivity();
        }
        System.out.println("launcher started: " + next.getComponent().getClassName());
        // Building from next rather than a bare class keeps whatever the guide put on the Intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // network answers arrive on background threads and are posted to the main looper
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // idleFor moves the looper clock 5 s ahead, so delayed posts such as splash timers run
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        System.out.println("title: " + main.mTitleTextView.getText());
        // Web view type 1 selects the X5WebView under id webview, and any other value selects the
        // system view mswebview. The X5 branch casts its inner getView() to the platform WebView
        // so the shadow can report the last URL.
        boolean x5 = MainApplication.getConfigModel().getWebViewType() == 1;
        WebView web = x5 ? (WebView) ((X5WebView) main.findViewById(R.id.webview)).getView()
                : (WebView) main.findViewById(R.id.mswebview);
        System.out.println((x5 ? "X5" : "system") + " web view, url handed to it: " + shadowOf(web).getLastLoadedUrl());
        System.out.println("visible views:");
        print(main.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }

        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size from the layout done in setup(). With NATIVE
        // graphics mode, draw() produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
    }

    /**
     * Recursively prints the visible view tree. An invisible view hides its whole subtree. The
     * indent grows only below named views, so unnamed wrappers do not add depth.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id (View.NO_ID is -1) have no resource entry name, so they get an empty
        // name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // text holds the quotes and a leading space, so an empty TextView gives a 3-character
        // string and is skipped. The text "A" gives 4 characters and is printed.
        if (!name.isEmpty() || !text.isEmpty() && text.length() > 3) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        }
        // Web views are not descended into: their children belong to the engine, not to the app's
        // layout.
        if (view instanceof ViewGroup && !(view instanceof WebView) && !(view instanceof X5WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + (name.isEmpty() ? "" : "  "));
            }
        }
    }
}
