/*
 * Writes each cached frame bitmap of the presenter as a PNG, named by its map key, into pngDir. It
 * then uploads the written paths with a MusicUploader whose results go to an UploadResultHandler.
 * That uploader is stored on the presenter as its recommend request.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.graphics.Bitmap;

import com.taobao.tixel.magicwand.business.edit.music.upload.MusicUploader;
import com.taobao.tixel.magicwand.common.utils.ImageUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SavePngsRunnable implements Runnable {
    final MusicRecommendPresenter owner;
    final String pngDir;

    SavePngsRunnable(MusicRecommendPresenter musicRecommendPresenter, String pngDir) {
        this.owner = musicRecommendPresenter;
        this.pngDir = pngDir;
    }

    @Override
    public final void run() {
        List<String> pngPaths = new ArrayList();
        for (Map.Entry<String, Bitmap> entry : MusicRecommendPresenter.getFrameCache(this.owner).entrySet()) {
            // pngDir is joined by plain concatenation, so it needs a trailing separator; key "3"
            // with dir "/a/" gives "/a/3.png".
            String pngPath = this.pngDir + ((String) entry.getKey()) + ".png";
                ImageUtils2.savePng((Bitmap) entry.getValue(), pngPath);
            pngPaths.add(pngPath);
        }
        MusicRecommendPresenter musicRecommendPresenter = this.owner;
        MusicUploader musicUploader = new MusicUploader(new UploadResultHandler(this));
        musicUploader.upload(pngPaths);
        // The uploader is stored on the presenter only after upload has been called.
        MusicRecommendPresenter.setRecommendRequest(musicRecommendPresenter, musicUploader);
    }
}
