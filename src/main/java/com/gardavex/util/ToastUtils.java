/*
 * Shows short toasts through one shared instance using the Application context, so no activity
 * reference is held.
 */
package com.gardavex.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gardavex.MainApplication;

public class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 可在任意线程调用，非主线程时切到主线程显示
     */
    public void showToast(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MainApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
        } else {
            // The posted runnable calls showToast again on the main thread, where it takes the
            // first branch.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(message);
                }
            });
        }
    }
}
