/*
 * Shared base for the app's activities: onCreate loads the app-wide ConfigModel, applies the
 * status bar color and sets a translucent window format. Subclasses call setScreenOrientation
 * after super.onCreate to apply the configured full-screen flag and orientation.
 */
package com.gardavex.activity;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.gardavex.MainApplication;
import com.gardavex.model.ConfigModel;
import com.gardavex.util.CommonUtils;

/**
 * 基础activity
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Filled in onCreate, so it is only set once super.onCreate has run.
     */
    public ConfigModel mConfigModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Can be null, so subclasses must check it before use, as setScreenOrientation does.
        mConfigModel = MainApplication.getConfigModel();
        CommonUtils.setStatusBarColor(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

    }

    /**
     * Does nothing when no config was loaded; GuideActivity calls it before setContentView.
     */
    public void setScreenOrientation() {
        if (mConfigModel != null) {
            boolean isFullScreen = mConfigModel.isSupportFullScreen();
            int orientation = mConfigModel.getScreenOrientation();
            setFullscreen(isFullScreen);
            setOrientation(orientation);
        }
    }


    /**
     * Only ever adds the flag; false leaves the existing window flags unchanged.
     */
    private void setFullscreen(boolean isFullScreen) {
        if (isFullScreen) {
            //设置全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Maps config codes 0 to the user's setting, 1 to portrait, 2 to landscape and 3 to the
     * sensor; any other code, e.g. 7, also gets the sensor.
     */
    private void setOrientation(int orientation) {
        switch (orientation) {
            case 0:
                //跟随用户的设置
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                break;
            case 1:
                //竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                //横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 3:
                //根据重力感应切换方向
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            default:
                //根据重力感应切换方向
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }
    }
}
