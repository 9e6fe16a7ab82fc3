/*
 * Single no-argument callback for a ready signal.
 */
package com.taobao.tixel.api.media.camera;

public interface ReadyCallback {
    void onReady();
}
