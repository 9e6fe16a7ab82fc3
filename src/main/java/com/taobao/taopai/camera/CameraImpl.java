/*
 * Base for camera backends that supplies default controller members. Most defaults throw
 * UnsupportedOperationException; setFirstFrameListener and setPermissionGranted do nothing.
 * CameraClient handles display size, flashlight presence, callbacks, permission and size
 * strategies itself. It forwards getFacing to the backend, so a backend used through it must
 * override getFacing.
 */
package com.taobao.taopai.camera;

import com.taobao.tixel.api.media.camera.CameraController;
import com.taobao.tixel.api.media.camera.PreviewSizeProvider;
import com.taobao.tixel.api.media.camera.ReadyCallback;
import com.taobao.tixel.api.media.camera.SizeSelector;

public abstract class CameraImpl  implements CameraController {
    @Override
    public int getFacing() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPreviewDisplayHeight() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPreviewDisplayWidth() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasFlashlight() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCallback(StateListener callback) {
        throw new UnsupportedOperationException();
    }

    public void setFirstFrameListener(ReadyCallback callback) {
    }

    @Override
    public void setPermissionGranted(boolean granted) {
    }

    public void setPictureStrategy(SizeSelector strategy) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setVideoStrategy(PreviewSizeProvider strategy) {
        throw new UnsupportedOperationException();
    }

}
