package com.taobao.tixel.api.camera;

import com.taobao.tixel.api.media.camera.PreviewCallback;

/**
 * Adds a deprecated close, buffer access and device orientation to the CameraHandle tag.
 */
public interface Camera3 extends CameraHandle {

    /**
     * Close and release this handle.
     */
    @Deprecated
    void close();

    /**
     * Get the buffer consumer.
     */
    PreviewCallback getBufferConsumer();

    /**
     * Set the current orientation of the device.
     */
    void setDeviceOrientation(int orientation);
}
