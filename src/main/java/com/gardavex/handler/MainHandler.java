/*
 * Main-thread Handler bound to one MainActivity that performs two UI actions chosen by the
 * message's what code, sent from any thread.
 */
package com.gardavex.handler;

import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.gardavex.activity.MainActivity;

/**
 * 主线程消息：10001 关闭启动页，10002 通知图库扫描保存的图片（obj 为文件路径）
 */
public class MainHandler extends Handler {
    private final MainActivity mMainActivity;

    public MainHandler(MainActivity mainActivity) {
        // Bound to the main looper, so messages from any thread are handled on the UI thread.
        super(Looper.getMainLooper());
        mMainActivity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                // The splash view may be absent, so it is hidden only when present.
                if (mMainActivity.getSplashView() != null) {
                    mMainActivity.getSplashView().setVisibility(View.GONE);
                }
                break;
            case 10002:
                // Null MIME types and a null callback: the file is scanned with no completion
                // notice.
                MediaScannerConnection.scanFile(mMainActivity, new String[]{(String) msg.obj}, null, null);
                break;
            default:
                break;
        }
    }
}
