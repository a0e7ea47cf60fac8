/*
 * Turns this layout's own height changes into keyboard show and hide callbacks, tracking the
 * current state so each callback fires once per change.
 */
package com.gardavex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 根布局：高度缩小超过屏幕的四分之一视为软键盘弹出，恢复时视为收起
 */
public class KeyboardChangeLayout extends FrameLayout {
    private OnKeyboardListener mOnKeyboardListener;
    private boolean mIsKeyboardShown;

    public KeyboardChangeLayout(Context context) {
        super(context);
    }

    public KeyboardChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        mOnKeyboardListener = onKeyboardListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first measure (old height 0), width changes such as rotation, and any change
        // while no listener is set, in which case the state is not tracked.
        if (oldh == 0 || w != oldw || mOnKeyboardListener == null) {
            return;
        }
        // Example: a screen height of 1920 gives 480; shrinking from 1800 to 1000 (800) reports
        // onShow, and growing back by more than 480 reports onHide.
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        if (!mIsKeyboardShown && oldh - h > threshold) {
            mIsKeyboardShown = true;
            mOnKeyboardListener.onShow();
        } else if (mIsKeyboardShown && h - oldh > threshold) {
            mIsKeyboardShown = false;
            mOnKeyboardListener.onHide();
        }
    }

    public interface OnKeyboardListener {
        void onShow();

        void onHide();
    }
}
