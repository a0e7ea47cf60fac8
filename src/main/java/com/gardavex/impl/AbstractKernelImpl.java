/*
 * Operations MainActivity forwards to whichever web kernel is active: setup, back navigation,
 * activity results, page navigation and reload, touch and slide gestures, and the activity
 * lifecycle callbacks.
 */
package com.gardavex.impl;

import android.content.Intent;

import com.gardavex.listener.OnWebViewExitListener;

/**
 * 内核的公共接口，MainActivity 按配置选用系统内核或 X5 内核
 */
public abstract class AbstractKernelImpl {

    public abstract void init();

    public abstract void onBackPressed(OnWebViewExitListener listener);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void refresh();

    public abstract void last();

    public abstract void next();

    public abstract void returnHome();

    public abstract void refreshView();

    public abstract void updateUrl();

    public abstract void onRetry();

    public abstract void slide();

    public abstract void onRefresh();

    public abstract void onTouch();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();
}
