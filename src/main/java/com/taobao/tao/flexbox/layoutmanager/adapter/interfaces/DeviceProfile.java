/*
 * Declares device queries: an elder flag, a screen ratio from a context, and two helpers that each
 * take a pair of integers.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import android.content.Context;

public interface DeviceProfile {
    boolean isElder();
    double getScreenRatio(Context context);
    boolean isInRange(int value, int value2);
    int calcDimension(int value, int value2);
}
