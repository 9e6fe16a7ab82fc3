package com.taobao.taopai.stage;

/**
 * Told when an image host gets an image ready to draw.
 */
public interface OnReadyStateChangedCallback {
    void onReadyStateChanged(Object host);
}
