package com.taobao.tixel.pifoundation.util.asset;

import android.content.Context;

/**
 * Reads assets; see {@link com.taobao.tixel.pifoundation.util.file.AssetUtil}.
 */
public class AssetUtils extends com.taobao.tixel.pifoundation.util.file.AssetUtil {

    /** The asset's text, or null when it cannot be read. */
    public static String readAsset(Context context, String assetName) {
        return readAssetAsString(context, assetName);
    }
}
