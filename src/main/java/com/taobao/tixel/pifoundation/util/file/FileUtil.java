package com.taobao.tixel.pifoundation.util.file;

import android.content.Context;

/**
 * File helpers of {@link FileUtil2} plus copying asset folders out.
 */
public class FileUtil extends FileUtil2 {

    /** Copies the asset folder into targetDir, keeping its asset-relative path. */
    public static void copyAssets(Context context, String assetDir, String targetDir) {
        AssetUtil.copyAssets(context, assetDir, targetDir);
    }
}
