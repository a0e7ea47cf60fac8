/*
 * Entry screen that reports lifecycle and device info, applies the configured orientation and
 * decides whether to show guide pages. With no config, a guide count of 0, or the opened flag
 * already stored in the ccdefault preferences, it forwards to MainActivity and finishes. Otherwise
 * it shows one image per drawable named guide0, guide1 and so on. Tapping the last image opens
 * MainActivity and stores the flag, so later launches skip the guide.
 */
package com.gardavex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGABannerUtil;

import com.gardavex.MainApplication;
import com.gardavex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {
    /**
     * 默认的sharedpreferences文件名
     */
    public static final String PRE_DEFAULT_NAME = "ccdefault";
    /**
     * 是否已经打开过的标记
     */
    public static final String PRE_IS_OPENED = "isOpened";

    private BGABanner mContentBanner;
    private Button mButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //检测生命周期并上传设备信息
        MainApplication.getApplication().checkLifeRecycle();
        MainApplication.getApplication().uploadDeviceInfo();
        // Runs before any early exit, so orientation and full screen apply even when this screen
        // forwards at once.
        setScreenOrientation();
        setContentView(R.layout.activity_guide);
        // E.g. guide 3 shows drawables guide0 to guide2; a missing config counts as 0.
        int guide = (mConfigModel == null ? 0 : mConfigModel.getGuide());

        //如果不需要引导页
        if (MainApplication.getConfigModel() == null || guide == 0) {
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
            finish();
            // Stops onCreate before the banner views are looked up.
            return;
        }

        // Mode 0 is private mode; startMainActivity writes to the same file and key.
        SharedPreferences preferences = getSharedPreferences(PRE_DEFAULT_NAME, 0);
        boolean isOpen = preferences.getBoolean(PRE_IS_OPENED, false);
        //如果标记存在，意味不是第一次打开该应用程序，跳转至主界面
        if (isOpen) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        //如果需要引导页，并且是第一次打开应用程序
        mContentBanner = findViewById(R.id.banner_guide_content);
        mButton = findViewById(R.id.btn_guide_enter);

        //根据本地的引导页数加载图片
        List<View> views = new ArrayList<>();
        for (int i = 0; i < guide; i++) {
            // Resolved by name at runtime, so a missing guideN drawable gives id 0 instead of a
            // build error.
            int infoImage = getResources().getIdentifier("guide" + i, "drawable", getPackageName());
            ImageView imageView = BGABannerUtil.getItemImageView(GuideActivity.this, infoImage);
            //在最后一个引导页添加点击事件
            if (i == guide - 1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startMainActivity();
                    }
                });
            }
            views.add(imageView);
        }
        //设置数据
        mContentBanner.setData(views);
        mButton.setVisibility(View.GONE);
        //设置监听
        mContentBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 引导页点击事件
     */
    public void start(View view) {
        startMainActivity();
    }

    /**
     * 开始加载MainActivity,并记录标记
     */
    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish only schedules closing, so the flag below is still written during this call.
        finish();
        SharedPreferences preferences = getSharedPreferences(PRE_DEFAULT_NAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PRE_IS_OPENED, true);
        editor.apply();
    }
}
