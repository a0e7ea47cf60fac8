/*
 * Watches every touch sent to the activity and calls slide() when a gesture that began at the left
 * edge ends far enough to the right, with more horizontal than vertical travel. Subclasses supply
 * slide().
 */
package com.gardavex.activity;

import android.view.MotionEvent;

/**
 * 从屏幕左边缘向右滑动时调用 slide()
 */
public abstract class SlideBackActivity extends BaseActivity {
    private float mDownX;
    private float mDownY;
    private boolean mFromEdge;

    protected abstract void slide();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float density = getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Example at density 3: the touch must start within 72 px of the left edge and end
                // more than 300 px to the right, with horizontal travel larger than vertical.
                mFromEdge = mDownX < 24 * density;
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                if (mFromEdge && dx > 100 * density && dx > Math.abs(ev.getY() - mDownY)) {
                    slide();
                }
                mFromEdge = false;
                break;
            default:
                break;
        }
        // The event is always passed on, so child views still get the gesture as well.
        return super.dispatchTouchEvent(ev);
    }
}
