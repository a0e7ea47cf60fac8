/*
 * Screen measurements from the Application's display metrics, which need MainApplication.onCreate
 * to have run.
 */
package com.gardavex.view;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.gardavex.MainApplication;

public class DisplayUtil {

    /**
     * 屏幕尺寸，单位像素
     */
    public static Point getScreenSize() {
        DisplayMetrics metrics = MainApplication.getApplication().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int dp2px(int dp) {
        float density = MainApplication.getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * density + 0.5f);
    }
}
