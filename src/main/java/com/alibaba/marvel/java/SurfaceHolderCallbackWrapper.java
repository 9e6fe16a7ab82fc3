/*
 * Bridges Android SurfaceHolder lifecycle callbacks to native rendering through CPortCallback.
 * Each call is keyed by the provider id given at construction and by a surface id obtained when
 * the surface is created. surfaceCreated sets that id, and surfaceChanged forwards sizes only
 * while it is nonzero. surfaceDestroyed notifies native code and resets the id to 0, so 0 means
 * there is no live native surface.
 */
package com.alibaba.marvel.java;

import android.util.Log;
import android.view.SurfaceHolder;

import androidx.annotation.Keep;

import com.alibaba.marvel.impl.CPortCallback;

/**
 * Surface 生命周期接口包装
 */
@Keep
public class SurfaceHolderCallbackWrapper implements SurfaceHolder.Callback {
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
     * 构造函数
     *
     * @param nativeProviderId 渲染提供者id
     */
    public SurfaceHolderCallbackWrapper(long nativeProviderId) {
        this.nativeProviderId = nativeProviderId;
    }

    /**
     * Surface 长宽变化
     * @param width 宽
     * @param height 高
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Skips the native size update when creation returned 0 or the surface was already
        // destroyed.
        if (nativeSurfaceId != 0) {
            CPortCallback.onSurfaceSizeChanged(nativeProviderId, nativeSurfaceId, width, height);
        }
        Log.d("Marvel", "Surface Changed " + nativeSurfaceId);
    }


    /**
     * Surface 生成回调
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // Overwritten on every creation; a result of 0 means no native surface exists, so
        // onSurfaceCreated is not called.
        nativeSurfaceId = CPortCallback.createNativeSurface(holder.getSurface());
        if (nativeSurfaceId != 0) {
            CPortCallback.onSurfaceCreated(nativeProviderId, nativeSurfaceId);
        }
        Log.d("Marvel", "Surface Created " + nativeSurfaceId);
    }

    /**
     * Surface 销毁
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Logged before the reset so the log shows the id being torn down rather than 0.
        Log.d("Marvel", "Surface Destroyed " + nativeSurfaceId);
        if (nativeSurfaceId != 0) {
            CPortCallback.onSurfaceDestroy(nativeProviderId, nativeSurfaceId);
            // Resetting to 0 stops a later surfaceChanged from sending this id before the next
            // creation, and makes a repeated destroy a no-op.
            nativeSurfaceId = 0;
        }
    }
}
