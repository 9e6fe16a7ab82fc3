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

}
