/*
 * Recolours an ImageView's current drawable with one solid tint colour and sets the tinted
 * drawable back on the view.
 */
package com.gardavex.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

public class ImageUtil {
    public static void setImageColor(ImageView view, int color) {
        if (view != null) {
            // Any exception thrown while tinting is printed, and the view keeps its old drawable.
            try {
                view.setImageDrawable(getDrawableByColor(view, color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Drawable getDrawableByColor(ImageView view, int color) {
        return tintDrawable(view.getDrawable(), ColorStateList.valueOf(color));
    }

    private static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // Wrapping through DrawableCompat lets setTintList work on older API levels as well.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }
}
