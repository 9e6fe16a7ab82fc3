package com.alibaba.marvel.impl;

import android.util.Log;
import android.view.Surface;

import androidx.annotation.Keep;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Port between the views and the renderer. The renderer is not part of this build: the port
 * keeps the surfaces it is handed, with their sizes, under ids, and draws nothing.
 */
@Keep
public class CPortCallback {
    private static final String TAG = "CPortCallback";
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Long, Surface> SURFACES = new ConcurrentHashMap<>();
    private static final Map<Long, int[]> SIZES = new ConcurrentHashMap<>();

    public static long cCreateSurface(long providerId, Surface surface) {
        return createNativeSurface(surface);
    }

    public static long createNativeSurface(Surface surface) {
        if (surface == null) {
            return 0;
        }
        long id = NEXT_ID.getAndIncrement();
        SURFACES.put(id, surface);
        return id;
    }

    public static void cChangeSize(long providerId, long surfaceId, int width, int height) {
        onSurfaceSizeChanged(providerId, surfaceId, width, height);
    }

    public static void cDestroySurface(long providerId, long surfaceId) {
        onSurfaceDestroy(providerId, surfaceId);
    }

    public static void cUpdate(long providerId, long surfaceId) {
    }

    public static void onSurfaceCreated(long providerId, long surfaceId) {
        Log.d(TAG, "surface " + surfaceId + " created for " + providerId);
    }

    public static void onSurfaceSizeChanged(long providerId, long surfaceId, int width, int height) {
        if (SURFACES.containsKey(surfaceId)) {
            SIZES.put(surfaceId, new int[]{width, height});
        }
    }

    public static void onSurfaceDestroy(long providerId, long surfaceId) {
        SURFACES.remove(surfaceId);
        SIZES.remove(surfaceId);
    }

    public static void onFrameAvailable(long nativeId) {
    }

    /** Width and height last given for a surface, or null when it is not live. */
    public static int[] getSurfaceSize(long surfaceId) {
        return SIZES.get(surfaceId);
    }
}
