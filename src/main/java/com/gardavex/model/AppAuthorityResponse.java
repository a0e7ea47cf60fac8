package com.gardavex.model;

/**
 * 应用授权检测的返回，code 取值见 NetManager 的 CODE_ 常量
 */
public class AppAuthorityResponse {
    public int code;
}
