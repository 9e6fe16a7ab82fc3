/*
 * Resolves colors for dark mode and reports whether night mode is on. resolveColor tries the fixed
 * ColorMap table first and falls back to DarkColorMapper only when the table returns -1.
 */
package com.taobao.qui.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatDelegate;

public class ThemeColorManager {
    private int mode = 1;

    public static ThemeColorManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final ColorMap colorMap = new ColorMap();
    private final DarkColorMapper alphaBlender = new DarkColorMapper();

    private ThemeColorManager() {

    }

    @ColorInt
    public int resolveColor(int fromMode, @ColorInt int color){
        int mappedColor = colorMap.getMappedColor(color);
        if (mappedColor == -1){
            mappedColor = alphaBlender.adaptColor(color, fromMode);
        }
        return mappedColor;
    }

    public boolean isNightMode(Context context){
        // A null context or a finishing activity reports false before any resources are read.
        if (context == null){
            return false;
        }

        if ((context instanceof Activity) && ((Activity) context).isFinishing()){
            return false;
        }

        if (context.getResources() != null && context.getResources().getConfiguration() != null){
            // A forced AppCompat night mode wins whatever the configuration says; otherwise the
            // configuration's night bits count only when AppCompat is not forced to day.
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
                return true;
            }
            if((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES && AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO){
                return true;
            }
        }

        return false;
    }

    /**
     * Converts a size with the screen density: mode 0 turns dp into px, any other mode px into dp.
     */
    public int convertDimension(int mode, int value) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // With density 3, mode 0 turns 10 into 30, and mode 1 turns 10 into 3.33, rounded to 3.
        // Density comes from Resources.getSystem, not from any context.
        return Math.round(mode == 0 ? value * density : value / density);
    }

    public interface DismissListener {
        void onCancel();
    }

    private static class InstanceHolder {
        private static final ThemeColorManager INSTANCE = new ThemeColorManager();
    }
}
