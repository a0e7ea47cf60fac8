/*
 * Single callback a kernel uses to ask its host to close.
 */
package com.gardavex.listener;

/**
 * 网页无法再后退时，由内核调用以退出应用
 */
public interface OnWebViewExitListener {
    void onExit();
}
