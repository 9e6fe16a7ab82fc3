/*
 * Contract for a closeable compositor: pause, resume and close lifecycle, lookup of camera-handle
 * extensions by type, a frame render listener, and deprecated composition and video settings.
 */
package com.taobao.taopai.stage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.session.Composition0;
import com.taobao.tixel.api.camera.CameraHandle;

import java.io.Closeable;

public interface Compositor extends Closeable {
    /**
     * Redeclared without IOException, so callers of close need no catch.
     */
    @Override
    void close();

    /**
     * Returns null when no extension of the requested type is available.
     */
    @Nullable
    <T extends CameraHandle> T getExtension(@NonNull Class<T> extension);

    @Deprecated
    Composition0 getComposition();

    void onPause();

    void onResume();

    void setBeautyEnable(boolean enabled);

    void setFrameRenderListener(IFrameRenderListener listener);

    void setInvalidate();

    void setShardMask(int mask);

    @Deprecated
    void setVideoFrame(int frame, int range);

    @Deprecated
    void setVideoTransform(int index, int mirror, int rotation, boolean isContainerLandscape, float[] matrix);
}
