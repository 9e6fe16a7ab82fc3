/*
 * Copies a picked image file to a new, randomly named JPEG under PickConfig.saveDir on a
 * background thread. It then has the system media scanner index the copy and asks the owning
 * MediaPickPanel to select the media found at the copied path.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;

import com.taobao.android.ugcvision.template.modules.mediapick.config.PickConfig;
import com.taobao.android.ugcvision.template.util.ImageFileUtils;

import java.util.UUID;

class CopyImageTask extends AsyncTask<Void, Void, Void> {
    final MediaPickPanel owner;
    final String imagePath;

    CopyImageTask(MediaPickPanel pickPanel, String path) {
        owner = pickPanel;
        imagePath = path;
    }

    /**
     * Selects by originPath, which is the copy's own path, rather than by the path the scanner
     * reports.
     */
    private void onImageScanned(String originPath, final String path, final Uri uri) {
        owner.pickMediaByPath(originPath);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        String outpath = PickConfig.saveDir + "/" + UUID.randomUUID() + ".jpg";

        // copy file
        ImageFileUtils.copyFile(imagePath, outpath);

        // The scan finishes asynchronously after the copy. The lambda captures outpath, so the
        // copy, not imagePath, is what gets picked.
        MediaScannerConnection.scanFile(
                owner.mActivity,
                new String[]{outpath},
                new String[]{"image/jpg"},
                (path, uri) -> onImageScanned(outpath, path, uri)
        );

        return null;
    }

}
