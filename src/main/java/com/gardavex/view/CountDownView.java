/*
 * A TextView that counts down once a second through a Runnable that reposts itself.
 * setCountdownTime sets the start and shows it, startCountDown begins ticking, and the listener
 * fires once when the count reaches 0. Detaching from the window cancels the pending tick.
 */
package com.gardavex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gardavex.R;

/**
 * 启动页倒计时：显示剩余秒数和"跳过"，每秒减一，到 0 时回调
 */
public class CountDownView extends TextView {
    private int mCountdownTime;
    private OnCountDownFinishListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Example: a start of 3 shows 3, then 2 and 1 a second apart, then 0 after three
            // seconds, where the listener fires and no further tick is posted.
            mCountdownTime--;
            // <= also covers a start of 0 or less, which finishes on the first tick.
            if (mCountdownTime <= 0) {
                updateText();
                if (mListener != null) {
                    mListener.countDownFinished();
                }
            } else {
                updateText();
                postDelayed(this, 1000);
            }
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountdownTime(int seconds) {
        mCountdownTime = seconds;
        updateText();
    }

    public void setCountdownColor(int color) {
        setTextColor(color);
    }

    public void startCountDown() {
        // Removing first keeps a repeated start from running two ticks at once.
        removeCallbacks(mTick);
        postDelayed(mTick, 1000);
    }

    public void setAddCountDownListener(OnCountDownFinishListener listener) {
        mListener = listener;
    }

    private void updateText() {
        // Negative counts are shown as 0.
        setText(Math.max(mCountdownTime, 0) + " " + getContext().getString(R.string.skip));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    public interface OnCountDownFinishListener {
        void countDownFinished();
    }
}
