/*
 * Builds GET request URLs for the platform server with Uri.Builder, which percent-encodes each
 * query value, and hands them to the RestVolley GetRequest. checkAppAuthority passes the caller's
 * callback through and has the body parsed as AppAuthorityResponse. uploadDeviceInfo owns its
 * callback, ignores success and only logs failures, so its caller gets no result.
 */
package com.gardavex.network;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.gardavex.model.AppAuthorityResponse;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.util.Map;

/**
 * 平台服务器的请求：应用授权检测和设备信息上传
 */
public class NetManager {
    public static final String PLATFORM_HOST = "http://platform.example";
    public static final String APP_AUTHORITY_URL = PLATFORM_HOST + "/app/authority";
    public static final String DEVICE_INFO_URL = PLATFORM_HOST + "/app/device";

    /**
     * 授权正常。与解析出的 int code 用 equals 比较，所以是 Integer
     */
    public static final Integer CODE_SUCCESS = 200;
    /**
     * 应用已被强制停用
     */
    public static final int CODE_FORCE_CANCEL = 403;
    /**
     * 应用已过期
     */
    public static final int CODE_PASS_CANCEL = 410;

    public static void checkAppAuthority(Context context, String appId, RestVolleyCallback<AppAuthorityResponse> callback) {
        // For an empty appId the URL ends in appId= with no value, so the server sees an empty
        // parameter rather than a missing one.
        String url = Uri.parse(APP_AUTHORITY_URL).buildUpon()
                .appendQueryParameter("appId", appId)
                .build().toString();
        new GetRequest(context).url(url).execute(AppAuthorityResponse.class, callback);
    }

    public static void uploadDeviceInfo(Context context, String model, String osVersion, String appId,
                                        String appVersion, String packageName) {
        // Each value is appended as its own encoded parameter, so spaces or symbols in a device
        // model stay inside that one value.
        String url = Uri.parse(DEVICE_INFO_URL).buildUpon()
                .appendQueryParameter("model", model)
                .appendQueryParameter("osVersion", osVersion)
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("appVersion", appVersion)
                .appendQueryParameter("packageName", packageName)
                .build().toString();
        // The body is requested as a String because its content is not used.
        new GetRequest(context).url(url).execute(new RestVolleyCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String data, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
            }

            @Override
            public void onFail(int statusCode, String data, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                Log.e("NetManager", "uploadDeviceInfo onFail: " + message);
            }
        });
    }
}
