/*
 * Registers a global-layout listener on the first child of the activity's content frame and, while
 * the window has FLAG_FULLSCREEN, sets that child's height to the visible frame's bottom when the
 * covered part exceeds a quarter of the root view, restoring MATCH_PARENT otherwise. The instance
 * lives only through the listener it registers. assistActivity must be called after
 * setContentView, when the content frame already has a child.
 */
package com.gardavex.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 全屏模式下 adjustResize 不起作用，键盘弹出时手动缩小内容区域，让输入框留在键盘上方
 */
public class AndroidBug5497Workaround {

    private final Activity mActivity;
    private final View mChildOfContent;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        mActivity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        // Checked on every layout, so turning fullscreen on or off later takes effect without
        // registering again.
        boolean isFullScreen = (mActivity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        if (!isFullScreen) {
            return;
        }
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        // Bottom of the visible area in window coordinates; it moves up by the keyboard's height
        // while the keyboard is shown.
        int usableHeightNow = visible.bottom;
        // Starts at 0, so the first layout always runs the resize; after that only a changed
        // visible bottom does, which stops requestLayout from retriggering itself.
        if (usableHeightNow != mUsableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
            // Example: root height 1920 and visible bottom 1100 give a difference of 820, above
            // 480, so the child gets height 1100; a difference of 100 stays under the limit and
            // restores MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                params.height = usableHeightSansKeyboard - heightDifference;
            } else {
                params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }
}
