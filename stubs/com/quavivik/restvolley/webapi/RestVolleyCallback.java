/*
 * Stand-in for the RestVolley library's callback (not served by any registry): only the members
 * the app calls. GetRequest calls it on the main thread.
 */
package com.quavivik.restvolley.webapi;

import java.util.Map;

public abstract class RestVolleyCallback<T> {

    public abstract void onSuccess(int statusCode, T data, Map<String, String> headers, boolean notModified,
                                   long networkTimeMs, String message);

    public abstract void onFail(int statusCode, T data, Map<String, String> headers, boolean notModified,
                                long networkTimeMs, String message);
}
