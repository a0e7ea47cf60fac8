/*
 * Applies the status bar colour and text shade from the parsed config to one activity's window;
 * each activity that should follow the config has to call it.
 */
package com.gardavex.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gardavex.MainApplication;
import com.gardavex.model.ConfigModel;

public class CommonUtils {
    /**
     * statusBarTextColorMode 为 1 时状态栏文字和图标为深色，其他值为浅色（白色）
     */
    public static final int STATUS_BAR_TEXT_DARK = 1;

    /**
     * 按配置设置状态栏颜色和文字配色，没有配置时不做处理
     */
    public static void setStatusBarColor(Activity activity) {
        ConfigModel configModel = MainApplication.getConfigModel();
        // Window.setStatusBarColor needs Lollipop; without a config nothing is changed.
        if (configModel == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        if (!TextUtils.isEmpty(configModel.getStatusBarColor())) {
            // The window paints a status bar colour only when it draws the system bar backgrounds
            // itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as one missing its leading #.
            window.setStatusBarColor(Color.parseColor(configModel.getStatusBarColor()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Read-modify-write keeps all other system UI flags; only the light-status-bar bit is
            // set or cleared.
            int flags = decorView.getSystemUiVisibility();
            if (configModel.getStatusBarTextColorMode() == STATUS_BAR_TEXT_DARK) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
