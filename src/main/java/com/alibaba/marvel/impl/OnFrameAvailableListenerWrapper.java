/*
 * Forwards SurfaceTexture frame-available events to CPortCallback under nativeId. A nativeId of 0
 * means detached, so setNativeId(0) stops forwarding without unregistering the listener.
 */
package com.alibaba.marvel.impl;

import android.graphics.SurfaceTexture;

import androidx.annotation.Keep;

@Keep
public class OnFrameAvailableListenerWrapper implements SurfaceTexture.OnFrameAvailableListener {
    @Keep
    private long nativeId = 0;

    public OnFrameAvailableListenerWrapper(long nativeId) {
        this.nativeId = nativeId;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (nativeId != 0) {
            CPortCallback.onFrameAvailable(nativeId);
        }
    }

    @Keep
    public void setNativeId(long nativeId) {
        this.nativeId = nativeId;
    }
}
