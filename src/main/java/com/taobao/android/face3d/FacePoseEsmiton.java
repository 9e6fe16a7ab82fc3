/*
 * Holds a native handle created by the field initializer and passes it, with getPoseEsmition's two
 * float arrays, to the native routine; the native int result is dropped. initialize loads the
 * shared facebeauty library and must run before construction. destroy or finalize releases the
 * handle and resets it to 0.
 */
package com.taobao.android.face3d;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class FacePoseEsmiton implements Serializable {
    private long nativePtr = initNativeFacePoseEsmiton();

    public static void initialize(){
        FaceBeautyLoader.loadNative();
    }

    public FacePoseEsmiton(){

    }

    public void getPoseEsmition(@NonNull float[] poseFrameData,
                                @NonNull float[] focal_scale){
        returnNativePoseEsmition(nativePtr, poseFrameData, focal_scale);
    }

    public void destroy() {
        destroyNativeFacePoseEsmiton(nativePtr);
        nativePtr = 0;
    }

    @Override
    public void finalize() {
        destroyNativeFacePoseEsmiton(nativePtr);
        nativePtr = 0;
    }

    public long getNativePtr() {
        return nativePtr;
    }

    public native long initNativeFacePoseEsmiton();
    public native void destroyNativeFacePoseEsmiton(long nativePtr);
    public native int returnNativePoseEsmition(long nativePtr, float[] poseFrameData, float[] focal_scale);
}
