/*
 * Turns one decoded video frame into a sort bean for a clip that had no ready thumbnail. Each
 * instance serves one clip but shares the result list with the other clips. After adding its bean,
 * it asks the loader whether all clips are now done.
 */
package com.taobao.tixel.magicwand.business.edit.clipsort;

import android.graphics.Bitmap;

import com.alibaba.marvel.java.OnFrameCallback;
import com.taobao.tixel.magicwand.business.edit.editor.business.ThumbFrame;
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbContainer;
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbView;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;

import java.nio.ByteBuffer;
import java.util.List;

class ThumbFrameCallback implements OnFrameCallback {
    final ThumbnailLoader loader;
    final List result;
    final VideoClip clip;
    final int size;
    final ThumbnailLoader.RetrieveCallback callback;

    ThumbFrameCallback(ThumbnailLoader loader, List result, VideoClip clip, int size, ThumbnailLoader.RetrieveCallback callback) {
        this.loader = loader;
        this.result = result;
        this.clip = clip;
        this.size = size;
        this.callback = callback;
    }

    @Override
    public boolean onFrame(ByteBuffer byteBuffer, long l, int i) {
        // The size matches the width and height requested in ThumbnailLoader.createFrameParam. The
        // buffer must hold at least width × height × 4 bytes, or copyPixelsFromBuffer throws.
        Bitmap bitmap = Bitmap.createBitmap(ThumbView.thumbSize, ThumbContainer.thumbHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(byteBuffer);
        // Appended when the frame arrives, after any clips that already had thumbnails.
        result.add(new ClipSortBean(clip.getClipId(), new ThumbFrame(bitmap, 0, 0)));
        loader.notifyIfComplete(result, size, callback);
        return false;
    }

    @Override
    public void onEnd() {

    }
}
