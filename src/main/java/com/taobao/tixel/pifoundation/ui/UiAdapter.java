package com.taobao.tixel.pifoundation.ui;

import android.content.Context;

/**
 * Lookup interface for UI sizes, navigation, resources, text and named components.
 */
public interface UiAdapter {

    String getPlatformName();

    int getMaxWidth();

    int getMaxHeight();

    void navigate(String url, Context context);

    int[] getPadding();

    int getResId(String name);

    String getText(String key);

    <T> T getComponent(String name);

    /*
     * The colour getters the views call. The platform configs keep the theme colour in
     * getMaxWidth, the primary colour in getMaxHeight and the two gradient colours in getPadding.
     */

    default int getThemeColor() {
        return getMaxWidth();
    }

    default int themeColor() {
        return getThemeColor();
    }

    default int getPrimaryColor() {
        return getMaxHeight();
    }

    default int primaryColor() {
        return getPrimaryColor();
    }

    /** Colour of small state icons such as the load-more spinner: the theme colour. */
    default int getIconColor() {
        return getThemeColor();
    }

    default int[] getGradientColors() {
        return getPadding();
    }

    /** The gradient colours, boxed for indicators that take Integer varargs. */
    default Integer[] getIndicatorColors() {
        int[] colors = getGradientColors();
        Integer[] boxed = new Integer[colors == null ? 0 : colors.length];
        for (int i = 0; i < boxed.length; i++) {
            boxed[i] = colors[i];
        }
        return boxed;
    }

    /** The first part of the page tracking codes (SPM) of this biz line: its platform name. */
    default String getSpmBase() {
        return getPlatformName();
    }

    /** The component registered under key; see getComponent. */
    default <T> T getService(String key) {
        return getComponent(key);
    }

    default <T> T getDelegateByKey(String key) {
        return getComponent(key);
    }

    default <T> T findInitializable(String key) {
        return getComponent(key);
    }
}
