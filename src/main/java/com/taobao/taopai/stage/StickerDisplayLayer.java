package com.taobao.taopai.stage;

import android.content.res.AssetManager;

import com.taobao.taopai.business.beautysticker.json.StickerRes1;
import com.taobao.tixel.api.bitmap.BitmapLoader;

import java.io.Closeable;

/**
 * The face sticker layer of the legacy compositor. It keeps the sticker, the time and the face
 * display size the layer draws with; drawing itself is the GL renderer's part, which this build
 * has no device for, so a frame draws nothing.
 */
public class StickerDisplayLayer implements Closeable {
    private final AssetManager assets;
    private final BitmapLoader bitmapLoader;
    private StickerRes1 sticker;
    private long currentTimeMillis;
    private int faceDisplayWidth;
    private int faceDisplayHeight;
    private boolean created;

    public StickerDisplayLayer(AssetManager assets, BitmapLoader bitmapLoader) {
        this.assets = assets;
        this.bitmapLoader = bitmapLoader;
    }

    public void doCreate() {
        created = true;
    }

    /**
     * True while a sticker is set on a created layer.
     */
    public boolean isActive() {
        return created && sticker != null;
    }

    public void setSticker(StickerRes1 sticker) {
        this.sticker = sticker;
    }

    public void setCurrentTime(long timeMillis) {
        this.currentTimeMillis = timeMillis;
    }

    public void setFaceDisplayMatrix(int width, int height) {
        this.faceDisplayWidth = width;
        this.faceDisplayHeight = height;
    }

    public void doDraw() {
    }

    @Override
    public void close() {
        sticker = null;
        created = false;
    }
}
