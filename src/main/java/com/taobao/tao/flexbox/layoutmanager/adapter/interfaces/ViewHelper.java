/*
 * Declares a low-end device check and an online check, both taking a context, plus an integer size
 * helper and a view preparation step.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import android.content.Context;
import android.view.View;

public interface ViewHelper {
    boolean isLowEndDevice(Context context);
    boolean isOnline(Context context);
    int calcSize(int value, int value2);
    void prepareView(View targetView);
}
