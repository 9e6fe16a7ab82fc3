package com.taobao.taopai.stage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.tixel.api.camera.CameraHandle;

/**
 * The base of the compositors: a compositor draws the project's content over its source image,
 * hosts the extensions that feed it and take its output, and is itself what the session tells of
 * content changes. Settings that only some compositors have do nothing here.
 */
public abstract class AbstractCompositor implements Compositor, Composition0 {

    /**
     * Creates an extension on this compositor's host and keeps it with the compositor.
     */
    public abstract <T extends AbstractExtension> T addExtension(ObjectFactory1<ExtensionHost, T> factory);

    @Nullable
    @Override
    public abstract <T extends CameraHandle> T getExtension(@NonNull Class<T> type);

    @Override
    public abstract void notifyContentChanged(Project project, @Content int flags);

    /**
     * Creates the rendering resources; the compositor draws only while realized.
     */
    public abstract void realize();

    public abstract void unrealize();

    public void setCanvasPixelFormat(int pixelFormat) {
    }

    @Override
    public void close() {
    }

    @Override
    public void setBeautyEnable(boolean enabled) {
    }

    @Override
    public void setFrameRenderListener(IFrameRenderListener listener) {
    }

    @Override
    public void setInvalidate() {
    }

    @Override
    public void setVideoTransform(int width, int height, int rotation, boolean mirrored, float[] matrix) {
    }
}
