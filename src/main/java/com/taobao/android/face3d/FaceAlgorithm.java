/*
 * Wraps a native pose-estimation object whose handle is created by the field initializer and
 * passed to every native call. GetPose and GetSmilePose hand the livePoints array, image size and
 * angle to static native methods and return their arrays. The static initialize has to load the
 * native library before any instance is built, because building one already calls native code.
 */
package com.taobao.android.face3d;

import java.io.Serializable;

//算法相关接口
public class FaceAlgorithm implements Serializable {
    private long nativePtr = initNativeFaceAlgorithm();

    public static void initialize(){
        FaceBeautyLoader.loadNative();
    }

    public float[] GetPose(float[] livePoints, int imageWidth, int imageHeight, int angle){

        return ReturnPose(nativePtr, livePoints, imageWidth, imageHeight, angle);
    }

    public float[] GetSmilePose(float[] livePoints, int imageWidth, int imageHeight, int angle){

        return ReturnSmilePose(nativePtr, livePoints, imageWidth, imageHeight, angle);
    }

    /**
     * destroy and finalize both free the handle and then zero it, so after destroy, finalize runs
     * with a handle of 0.
     */
    public void destroy() {
        destroyNativeFaceAlgorithm(nativePtr);
        nativePtr = 0;
    }

    @Override
    public void finalize() {
        destroyNativeFaceAlgorithm(nativePtr);
        nativePtr = 0;
    }

    public long getNativePtr() {
        return nativePtr;
    }

    public boolean initPoseData(String assescachepath){
        return initNativeData(nativePtr, assescachepath);
    }


    public native long initNativeFaceAlgorithm();
    public native void destroyNativeFaceAlgorithm(long nativePtr);
    public native boolean initNativeData(long nativePtr, String assescachepath);
    private static native float[] ReturnPose(long nativePtr, float[] livePoints, int imageWidth, int imageHeight, int angle);
    private static native float[] ReturnSmilePose(long nativePtr, float[] livePoints, int imageWidth, int imageHeight, int angle);
}
