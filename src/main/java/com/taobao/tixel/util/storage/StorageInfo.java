/*
 * Two more names for the inherited storage text: getStorageInfo returns getExternalStorageInfo,
 * and getDataDicInfo returns getDataStorageInfo.
 */
package com.taobao.tixel.util.storage;

import android.content.Context;

/**
 * Storage usage text; see {@link com.taobao.tixel.util.file.StorageInfo}.
 */
public class StorageInfo extends com.taobao.tixel.util.file.StorageInfo {

    public static String getStorageInfo(Context context) {
        return getExternalStorageInfo(context);
    }

    public static String getDataDicInfo(Context context) {
        return getDataStorageInfo(context);
    }
}
