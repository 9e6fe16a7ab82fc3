/*
 * Bridges SurfaceTexture listener callbacks to native rendering through CPortCallback. On
 * availability it wraps the texture in a Surface, creates a native surface id and reports creation
 * and then the initial size. Size changes are forwarded, and destruction notifies native code and
 * releases the wrapping Surface. isInit lets a size change that arrives before availability act as
 * availability.
 */
package com.alibaba.marvel.java;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.Keep;

import com.alibaba.marvel.impl.CPortCallback;

/**
 * TextureView 生命周期接口包装
 */
@Keep
public class TextureViewCallbackWrapper implements TextureView.SurfaceTextureListener {
    /**
     * C++渲染提供者id，在创建Wrapper时赋值
     */
    @Keep
    private long nativeProviderId;
    /**
     * C++ Surface管理类id，在Surface创建时赋值
     */
    @Keep
    private long nativeSurfaceId;

    /**
     * Created and owned here, and released in onSurfaceTextureDestroyed.
     */
    private Surface surfaceWrapper;

    /**
     * Set on the first availability and never cleared in this class.
     */
    private boolean isInit = false;

    /**
     * 构造函数
     *
     * @param nativeProviderId 渲染提供者id
     */
    public TextureViewCallbackWrapper(long nativeProviderId) {
        this.nativeProviderId = nativeProviderId;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        isInit = true;
        // Native surface creation takes a Surface, so the SurfaceTexture is wrapped first.
        surfaceWrapper = new Surface(surface);
        nativeSurfaceId = CPortCallback.createNativeSurface(surfaceWrapper);
        CPortCallback.onSurfaceCreated(nativeProviderId, nativeSurfaceId);
        // The initial size is sent right after creation because no separate size-changed callback
        // reports it.
        CPortCallback.onSurfaceSizeChanged(nativeProviderId, nativeSurfaceId, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        CPortCallback.onSurfaceDestroy(nativeProviderId, nativeSurfaceId);
        if (surfaceWrapper != null) {
            surfaceWrapper.release();
            surfaceWrapper = null;
        }
        // Returning false tells a TextureView not to release the SurfaceTexture; its owner, such
        // as SurfaceTextureContainer.release, frees it.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (isInit) {
            CPortCallback.onSurfaceSizeChanged(nativeProviderId, nativeSurfaceId, width, height);
        } else {
            // A size report before availability creates the native surface at that size.
            onSurfaceTextureAvailable(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
