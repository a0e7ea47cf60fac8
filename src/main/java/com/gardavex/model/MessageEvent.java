/*
 * Plain event whose flag is 1 when posted by MainApplication and 0 by default.
 */
package com.gardavex.model;

/**
 * 应用授权检测完成的事件
 */
public class MessageEvent {
    public static final int APPLIFEREQUESTCOMPLETE = 1;

    public int isAppLifeRequestComplete;
}
