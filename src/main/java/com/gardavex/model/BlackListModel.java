/*
 * Gson model for blocked addresses under the key android; the list starts empty, so a config
 * without that key yields an empty list.
 */
package com.gardavex.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BlackListModel {
    //禁止访问的网址
    @SerializedName("android")
    private List<String> mAndroid = new ArrayList<>();

    public List<String> getAndroid() {
        return mAndroid;
    }
}
