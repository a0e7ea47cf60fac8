/*
 * Gson model for the expiry rule: a date string under key date and a status code under key status,
 * exposed through getters only.
 */
package com.gardavex.model;

import com.google.gson.annotations.SerializedName;

public class SecureModel {
    //到期日期，格式 yyyy-MM-dd
    @SerializedName("date")
    private String mDate;
    //到期后的处理方式，见 SecureUtils 的 STATUS_ 常量
    @SerializedName("status")
    private int mStatus;

    public String getDate() {
        return mDate;
    }

    public int getStatus() {
        return mStatus;
    }
}
