/*
 * Runnable that writes every bitmap in the component's frame cache to a PNG file and uploads those
 * files with a MusicUploader. The uploader's listener is a RecommendUploadListener that points
 * back to this runnable. The uploader is then stored on the component as its preload task.
 */
package com.taobao.tixel.pibusiness.edit.muscirecommend;

import android.graphics.Bitmap;

import com.taobao.tixel.pifoundation.util.ImageUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

final class UploadBitmapsRunnable implements Runnable {
    final MusicRecommendComponent owner;
    final String pathPrefix;

    UploadBitmapsRunnable(MusicRecommendComponent owner, String pathPrefix) {
        this.owner = owner;
        this.pathPrefix = pathPrefix;
    }

    @Override
    public final void run() {
        List<String> paths = new ArrayList<>();
        // Save every cached frame as a PNG file before uploading
        for (Map.Entry<String, Bitmap> entry : MusicRecommendComponent.getFrameCache(this.owner).entrySet()) {
            // The path is built by plain concatenation: prefix "/cache/f_" with key "3" gives
            // "/cache/f_3.png", so a directory prefix needs its own trailing separator.
            String path = this.pathPrefix + entry.getKey() + ".png";
            ImageUtils2.savePng(entry.getValue(), path);
            paths.add(path);
        }

        MusicRecommendComponent $this = this.owner;
        MusicUploader it = new MusicUploader(new RecommendUploadListener(this));
        it.uploadFiles(paths);
        Unit unit = Unit.INSTANCE;
        MusicRecommendComponent.setPreloadTask($this, it);
    }
}
