/*
 * Extracts a video frame at a given time and writes it as a JPEG poster file; getCover wraps the
 * same work in an RxJava Single.
 */
package com.taobao.taopai.business.edit;

import android.graphics.Bitmap;

import com.taobao.tixel.android.media.MediaMetadataUtils;

import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoCoverGenerator {

    public static File savePosterImage(String sourceFile, File outputFile, int timeInMillis) throws IOException {
        Bitmap bitmap = MediaMetadataUtils.getKeyFrame(sourceFile, timeInMillis, -1);
        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
        try {
            // Quality 100 keeps maximum JPEG quality, and the finally block closes the stream even
            // if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } finally {
            fileOutputStream.close();
        }
        return outputFile;
    }

    /**
     * Nothing runs until the Single is subscribed, and an IOException reaches the subscriber as an
     * error.
     */
    public static Single<File> getCover(String sourceFile, File outputFile, int timeInMillis, boolean force) {

        // savePosterImage runs inside the lambda given to fromCallable, not when getCover is called.
        return Single.fromCallable(() -> {
            return savePosterImage(sourceFile, outputFile, timeInMillis);
        });
    }
}
