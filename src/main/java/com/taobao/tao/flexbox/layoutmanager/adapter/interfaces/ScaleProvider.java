package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import android.content.Context;

/**
 * The factor by which an auto-refreshing page scales its sizes on this device.
 */
public interface ScaleProvider {
    double getDeviceScale(Context context);
}
