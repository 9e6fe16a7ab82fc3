/*
 * Attaches a frame-available listener to a SurfaceTexture so that it runs on a given Handler's
 * thread. On API 23 (M) and later, the platform overload that takes a Handler does this directly.
 * On earlier releases the listener is wrapped: a callback that arrives on another thread is posted
 * to the handler, while one already on the handler's thread runs at once.
 */
package com.taobao.tixel.android.graphics;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.taobao.taopai.util.ThreadCompat;

public class SurfaceTextures {

    private static void dispatchFrame(@NonNull SurfaceTexture.OnFrameAvailableListener listener, @NonNull SurfaceTexture surfaceTexture) {
        listener.onFrameAvailable(surfaceTexture);
    }

    private static void postFrameListener(@NonNull Handler handler, @NonNull SurfaceTexture.OnFrameAvailableListener listener, @NonNull SurfaceTexture surfaceTexture) {
        if (ThreadCompat.isCurrentThread(handler)) {
            listener.onFrameAvailable(surfaceTexture);
        } else {
            // The posted lambda passes along the same texture instance that signalled the frame.
            handler.post(() -> dispatchFrame(listener , surfaceTexture));
        }
    }

    @SuppressLint("NewApi")
    public static void setFrameListener(@NonNull final SurfaceTexture surfaceTexture, @NonNull final SurfaceTexture.OnFrameAvailableListener listener, @NonNull final Handler handler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            surfaceTexture.setOnFrameAvailableListener(listener, handler);
        } else {
            surfaceTexture.setOnFrameAvailableListener(st -> postFrameListener(handler, listener, st));
        }
    }

}
