/*
 * A Java wrapper over a native recognition scene. Construction creates the native object for a
 * given engine handle and listener, parameter updates pass straight through to it, and release
 * frees it.
 */
package com.taobao.android.librace;

import androidx.annotation.Keep;

public class AlgRecognizeScene extends NativeResource {
    private CallBackListener callBackListener;

    public AlgRecognizeScene(long engineHandle, CallBackListener listener) {
        this.engineHandle = engineHandle;
        callBackListener = listener;
        // Every later call and release use the native handle returned here.
        handle = nInit(engineHandle, callBackListener);
    }

    public void setSceneParams(int type, float key, int value) {
        nSetParams(handle, type, key, value);
    }

    @Override
    public void release() {
        // Native memory is freed only while isValid() holds, before the superclass release runs.
        if (isValid()) {
            nRelease(handle);
        }
        super.release();
    }

    private native long nInit(long engineHandle, Object listener);
    private native void nSetParams(long handle, int type, float key, int value);
    private native void nRelease(long handle);

    public interface CallBackListener {
        @Keep
        void onCallBack(String param);
    }

}
