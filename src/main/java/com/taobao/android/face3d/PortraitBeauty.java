/*
 * Keeps a native handle for a portrait beautification object and forwards init, face parameter
 * settings and per-frame beautification to native methods together with that handle. Unlike its
 * sibling wrappers, it loads the facebeauty library in a static block. That block runs at class
 * initialization, before the field initializer creates the handle, so no separate initialize call
 * is needed.
 */
package com.taobao.android.face3d;

import java.io.Serializable;

public class PortraitBeauty implements Serializable {
    private long nativePtr = initNativePortraitBeauty();

    static {
        FaceBeautyLoader.loadNative();
    }

    public PortraitBeauty() {
    }

    public boolean init(String path) {
        return nInit(nativePtr, path);
    }

    public void SetFaceParam(float value, int paramType) {
        SetFaceParamNative(nativePtr, value, paramType);
    }

    public void SetDefaultFaceShapeParams() {
        SetDefaultFaceShapeParamsNative(nativePtr);
    }

    public void beautyInterface(float[] livePoints, PortraitBeautyModel beautyModel) {
        nBeautyInterface(nativePtr, livePoints, beautyModel);
    }

    public void destroy() {
        // After this the handle is 0, and any later call passes 0 to native code.
        destroyNativePortraitBeauty(nativePtr);
        nativePtr = 0;
    }

    @Override
    public void finalize() {
        destroyNativePortraitBeauty(nativePtr);
        nativePtr = 0;
    }

    public native long initNativePortraitBeauty();

    public native void destroyNativePortraitBeauty(long nativePtr);

    public native boolean nInit(long nativePtr, String path);

    private native void nBeautyInterface(long nativePtr, float[] livePoints, PortraitBeautyModel beautyModel);

    private static native void SetFaceParamNative(long nativePtr, float value, int paramType);

    private static native void SetDefaultFaceShapeParamsNative(long nativePtr);
}
