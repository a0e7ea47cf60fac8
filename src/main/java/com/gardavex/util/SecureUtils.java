/*
 * Runs a remote expiry check against the app's ConfigModel. If the secure id or URL is missing, it
 * shows a blocking error dialog at once. Otherwise it fetches a SecureModel and, once its date has
 * passed, acts on its status code. It can throw an exception, show a fixed message or show the
 * configured message. The dialog cannot be cancelled, and confirming it finishes the Activity when
 * the context is one.
 */
package com.gardavex.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gardavex.MainApplication;
import com.gardavex.model.ConfigModel;
import com.gardavex.model.SecureModel;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class SecureUtils {

    public static void check(final Context context){
        final ConfigModel configModel = MainApplication.getConfigModel();
        if(configModel != null){
            // Missing settings block the app straight away, with no network request.
            if(TextUtils.isEmpty(configModel.getSecureId()) || TextUtils.isEmpty(configModel.getSecureUrl())){
                showErrorDialog(context, configModel.getSecureMsg());
                return;
            }

            new GetRequest(context)
                    .url(configModel.getSecureUrl())
                    .execute(SecureModel.class, new RestVolleyCallback<SecureModel>() {
                        @Override
                        public void onSuccess(int statusCode, SecureModel data, Map<String, String> headers, boolean isCache, long networkTimeMs, String requestUrl) {
                            if(data != null){
                                // The date stays 0 if it is null or fails to parse. Then
                                // currentTimeMillis() > 0 always holds, so a bad date is handled
                                // as already past.
                                long date = 0;
                                try{
                                    // "yyyy-MM-dd" parses to midnight in the device's default time
                                    // zone, so "2030-01-01" takes effect from the start of that
                                    // local day.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    if(simpleDateFormat != null &&  data.getDate() != null){
                                        Date now = simpleDateFormat.parse(data.getDate());
                                        date = now.getTime();
                                    }
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                                // If the date is still in the future, nothing happens and the app
                                // keeps running.
                                if( System.currentTimeMillis() > date){
                                    switch (data.getStatus()) {
                                        case STATUS_CRASH:{
                                            // This is thrown out of the success callback itself,
                                            // not shown as a dialog.
                                            throw new IllegalStateException("发生异常，App不可用.");
                                        }
                                        case STATUS_SHOW_SUCCESS:{
                                            showErrorDialog(context, "应用已过期");
                                            break;
                                        }
                                        case STATUS_SHOW_MESSAGE:{
                                            showErrorDialog(context, configModel.getSecureMsg());
                                            break;
                                        }
                                        default:
                                            showErrorDialog(context,"应用已过期");
                                            break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(int statusCode, SecureModel data, Map<String, String> headers, boolean isCache, long networkTimeMs, String message) {
                            // A failed request is only logged, so the app stays usable when the
                            // check can't be reached.
                            Log.e("rkk", "onFail: " + message );
                        }
                    });
        }
    }

    /**
     * These are the status codes switched on in check(); any other value takes the default branch.
     */
    public static final int STATUS_SHOW_SUCCESS = 0;
    public static final int STATUS_SHOW_MESSAGE = 1;
    public static final int STATUS_CRASH = -1;

    private static void showErrorDialog(final Context context, String msg){
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
        dialog.setCancelable(false);
        // A null or empty msg is replaced with a fixed default text.
        dialog.setTitleText("对不起").setContentText(TextUtils.isEmpty(msg)?"应用已过期！":msg).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if(context instanceof Activity)
                    ((Activity) context).finish();
            }
        }).show();

    }


}
