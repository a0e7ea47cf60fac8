/*
 * Parses the bundled JSON config once in onCreate and keeps it, with the Application instance, in
 * static fields that other classes read. checkLifeRecycle sends the authority request and, on
 * success or failure alike, stores the outcome in appAuthorityResponse and posts a sticky
 * MessageEvent as the completion signal. uploadDeviceInfo is a separate request that needs the
 * parsed config. Both request methods rely on onCreate having run first.
 */
package com.gardavex;

import android.app.Application;
import android.os.Build;

import com.gardavex.model.AppAuthorityResponse;
import com.gardavex.model.ConfigModel;
import com.gardavex.model.MessageEvent;
import com.gardavex.network.NetManager;
import com.gardavex.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 应用入口：读取 res/raw/config.json，检测应用授权并上传设备信息
 */
public class MainApplication extends Application {

    /**
     * 授权检测的结果，请求失败时为 null
     */
    public static AppAuthorityResponse appAuthorityResponse;

    private static MainApplication sApplication;
    private static ConfigModel sConfigModel;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before parsing, so getApplication works for any code that runs from here on.
        sApplication = this;
        try {
            sConfigModel = new Gson().fromJson(StringUtils.getConfigContent(this), ConfigModel.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            // A malformed config leaves the field null, so every reader of getConfigModel has to
            // handle null.
            sConfigModel = null;
        }
    }

    public static MainApplication getApplication() {
        return sApplication;
    }

    /**
     * 配置解析失败时为 null
     */
    public static ConfigModel getConfigModel() {
        return sConfigModel;
    }

    /**
     * 检测应用授权，完成后（无论成败）发送粘性事件，MainActivity 收到后开始加载
     */
    public void checkLifeRecycle() {
        // Without a config the check still runs with an empty appId, so the request and its
        // completion event still happen.
        String appId = sConfigModel == null ? "" : sConfigModel.getAppId();
        NetManager.checkAppAuthority(this, appId, new RestVolleyCallback<AppAuthorityResponse>() {
            @Override
            public void onSuccess(int statusCode, AppAuthorityResponse data, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                appAuthorityResponse = data;
                postComplete();
            }

            @Override
            public void onFail(int statusCode, AppAuthorityResponse data, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                appAuthorityResponse = null;
                postComplete();
            }
        });
    }

    private void postComplete() {
        MessageEvent event = new MessageEvent();
        event.isAppLifeRequestComplete = MessageEvent.APPLIFEREQUESTCOMPLETE;
        // Sticky, so a subscriber that registers after the response arrives still receives the
        // event.
        EventBus.getDefault().postSticky(event);
    }

    /**
     * 上传设备型号、系统版本和应用信息
     */
    public void uploadDeviceInfo() {
        if (sConfigModel == null) {
            return;
        }
        NetManager.uploadDeviceInfo(this, Build.MODEL, Build.VERSION.RELEASE, sConfigModel.getAppId(),
                sConfigModel.getAppVersion(), sConfigModel.getPackageName());
    }
}
