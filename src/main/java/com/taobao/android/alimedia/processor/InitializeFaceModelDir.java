/*
 * Copies an asset folder into a temporary directory and then renames that directory to the
 * destination, as a Runnable whose run calls guardedRun and logs any failure instead of throwing
 * it.
 */
package com.taobao.android.alimedia.processor;

import android.content.res.AssetManager;
import android.util.Log;

import com.taobao.android.alimedia.ui.util.TPFileUtils;

import java.io.File;

public class InitializeFaceModelDir implements Runnable {
    public final String baseDir;
    public final AssetManager assets;
    public final File destDir;
    public final File tempDir;

    public InitializeFaceModelDir(final AssetManager assets, final String baseDir, final File destDir, final File tempDir) {
        this.assets = assets;
        this.baseDir = baseDir;
        this.destDir = destDir;
        this.tempDir = tempDir;
    }

    @Override
    public void run() {
        try {
            guardedRun();
        } catch (Throwable throwable) {Log.e("FaceModel", "", throwable);}
    }
    public final void guardedRun() throws Exception {
        // doCopy writes straight into this folder, so it must exist first; the destination name
        // appears only after the whole copy has finished.
        tempDir.mkdirs();
        TPFileUtils.doCopy(assets, baseDir, tempDir);
        tempDir.renameTo(destDir);
    }
}
