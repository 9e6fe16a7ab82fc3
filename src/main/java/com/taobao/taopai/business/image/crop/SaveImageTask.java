package com.taobao.taopai.business.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a cropped picture as a JPEG in the app's cache, off the main thread; the result is its
 * path, or null when it could not be written.
 */
class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

    private final File mDir;

    SaveImageTask(Context context) {
        mDir = new File(context.getCacheDir(), "taopai_crop");
    }

    @Override
    protected String doInBackground(Bitmap... bitmaps) {
        if (bitmaps == null || bitmaps.length == 0 || bitmaps[0] == null) {
            return null;
        }
        if (!mDir.exists() && !mDir.mkdirs()) {
            return null;
        }
        File file = new File(mDir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 95, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
