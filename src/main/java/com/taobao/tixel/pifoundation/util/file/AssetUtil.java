package com.taobao.tixel.pifoundation.util.file;

import android.content.Context;

import com.taobao.tixel.util.file.AssetUtils;

/**
 * Copies and reads assets; see {@link AssetUtils}.
 */
public class AssetUtil extends AssetUtils {

    /** Copies the asset folder into targetDir, keeping its asset-relative path. */
    public static void copyAssets(Context context, String assetDir, String targetDir) {
        copyAssetDir(context, assetDir, targetDir);
    }

    public static boolean copyAssetFile(Context context, String assetName, String targetFile) {
        return copyAssetToFile(context, assetName, targetFile);
    }

    public static String readAssetString(Context context, String assetName) {
        return readAssetAsString(context, assetName);
    }
}
