package com.ixlevex.env.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers used by BaseActivity.
 */
public final class BarUtils {

    private BarUtils() {
    }

    /**
     * Paints the status bar in the given colour. On a light colour the bar's icons are switched
     * to dark, so they stay visible.
     */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The colour only shows with the translucent flag cleared and the system bar backgrounds
        // flag set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // The light-status-bar flag exists from API 23 (M). Below that the icons are left as they
        // are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (isLight(color)) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * Makes the status bar translucent, so the content is drawn behind it.
     */
    public static void setTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private static boolean isLight(int color) {
        // Weighted brightness from 0 to 1. Yellow (255,255,0) gives 0.886, so it gets dark icons;
        // grey 128 gives 0.502, so it does not.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.7;
    }
}
