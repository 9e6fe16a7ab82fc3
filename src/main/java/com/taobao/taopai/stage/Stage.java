/*
 * The Java side of a native stage renderer. The constructor creates the native object from a
 * message queue, this instance as receiver and an asset manager, and every other call forwards to
 * it through nPtr. Native code delivers readiness and render completion as Messages to
 * handleMessage, which passes them on to the Callback. release frees the native object once and
 * zeroes nPtr, while finalize only logs a leak when release was never called.
 */
package com.taobao.taopai.stage;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

import com.taobao.taopai.annotation.CalledByNative;
import com.taobao.taopai.jni.MessageQueue;
import com.taobao.tixel.log.Logger;

public class Stage implements Handler.Callback
{
    private static final String TAG = "Stage";

    private static final int WHAT_ON_RENDERED = 1;
    private static final int WHAT_ON_READY = 2;

    public static final int RENDERER_SIMPLE = 1;

    private long nPtr;
    private Callback callback;
    /**
     * Holds the Java scene whose native handle was passed down, keeping it reachable while it is
     * set.
     */
    private SceneElement scene;

    public interface Callback
    {
        void onReady(Stage stage);

        void onRendered(Stage stage);
    }

    public Stage(MessageQueue looper, AssetManager manager)
    {
        nPtr = nInitialize(looper.getNativeHandle(), this, manager);
    }

    @Override
    protected void finalize() {
        // Nothing is freed here; the native object is released only through release.
        if ((0 != nPtr)) {
            Logger.error(TAG, "leaking " + this);
        }
    }

    @CalledByNative
    @Override
    public boolean handleMessage(Message msg) {
        // Any Throwable from a callback is logged and swallowed, and true is returned so every
        // message counts as handled.
        try {
            switch (msg.what) {
                case WHAT_ON_READY:
                    invokeOnReady();
                    break;
                case WHAT_ON_RENDERED:
                    invokeOnRendered();
                    break;
                default:
                    break;
            }
        }
        catch (Throwable throwable) {
            Logger.error(TAG, "uncaught exception", throwable);
        }
        return true;
    }

    public boolean isReady()
    {
        return nIsReady(nPtr);
    }

    public void release()
    {
        // Repeated calls do nothing once nPtr has been zeroed.
        if (0 == nPtr) {
            return;
        }
        nRelease(nPtr);
        nPtr = 0;
    }

    public void render(int outputBufferIndex)
    {
        nRender(nPtr, outputBufferIndex);
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    public void setRenderer(int renderer)
    {
        nSetRenderer(nPtr, renderer);
    }

    public void setScene(SceneElement scene)
    {
        this.scene = scene;
        // A null scene detaches the current one by passing handle 0.
        nSetScene(nPtr, null != scene ? scene.getNativeHandle() : 0);
    }

    public void setSize(int width, int height)
    {
        nSetSize(nPtr, width, height);
    }

    public void setTime(float time)
    {
        nSetTime(nPtr, time);
    }

    private void invokeOnReady()
    {
        // Read into a local so that a concurrent setCallback(null) cannot cause a null
        // dereference.
        final Callback callback = this.callback;
        if (null != callback) {
            callback.onReady(this);
        }
    }

    private void invokeOnRendered()
    {
        final Callback callback = this.callback;
        if (null != callback) {
            callback.onRendered(this);
        }
    }

    private static native boolean nIsReady(long ptr);

    private static native long nInitialize(long looper, Stage receiver, AssetManager assets);

    private static native void nRelease(long ptr);

    private static native void nRender(long ptr, int outputBufferIndex);

    private static native void nSetRenderer(long ptr, int renderer);

    private static native void nSetScene(long ptr, long scene);

    private static native void nSetSize(long ptr, int width, int height);

    private static native void nSetTime(long ptr, float time);
}
