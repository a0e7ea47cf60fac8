/*
 * Full-size white message view with centred grey text; clickable, so touches stop here and do not
 * reach the page underneath.
 */
package com.gardavex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.gardavex.R;

/**
 * 应用授权失败时盖在网页上的提示页
 */
public class LoadExceptionView extends TextView {
    //应用已过期
    public static final int typePassTime = 1;
    //应用已失效
    public static final int typeInvalid = 2;

    public LoadExceptionView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.DKGRAY);
        setTextSize(18);
        setClickable(true);
    }

    public void initData(int type) {
        // Any type other than typeInvalid, typePassTime included, shows the expired text.
        setText(type == typeInvalid ? R.string.app_invalid : R.string.app_pass_time);
    }
}
