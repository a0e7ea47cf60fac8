/*
 * States a loading view moves between, from hidden to three kinds of error.
 */
package com.gardavex.model;

/**
 * 网页加载视图的状态
 */
public enum LoadingStatus {
    STATUS_GONE,
    STATUS_LOADING,
    STATUS_ERROR,
    STATUS_NETWORK_ERROR,
    STATUS_FULL_ERROR
}
