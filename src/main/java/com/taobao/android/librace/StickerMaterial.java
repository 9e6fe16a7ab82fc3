/*
 * Java handle for one native sticker material created against an engine handle. initWithPath
 * releases any previous material and then loads a new one from a path; the other setters and
 * getters check that both handles are nonzero and forward to native code with the material handle,
 * while useBuildInCamera passes both. Getters read native values into small arrays and wrap them
 * in Point or PointF. release frees the native material only while valid and then zeroes the
 * handle, so the object can be initialized again with initWithPath.
 */
package com.taobao.android.librace;

import android.graphics.Point;
import android.graphics.PointF;

public class StickerMaterial extends NativeResource {

    /**
     * The engine handle is fixed here; passing 0, such as a released engine's handle, keeps
     * isValid false, so every checked call throws.
     */
    public StickerMaterial(long nativeHandle) {
        engineHandle = nativeHandle;
    }

    /**
     * Returns true only for a positive handle; the earlier material is freed first by reset, so a
     * failed load does not keep the old one.
     */
    public boolean initWithPath(String materialPath, boolean useLTRB){
        reset();
        handle = nInitWithPath(engineHandle, materialPath, useLTRB);
        return handle > 0;
    }

    private native long nInitWithPath(long engineHandle, String materialPath, boolean useLTRB);

    /**
     * Frees the current material; initWithPath calls it before loading.
     */
    public void reset() {
        release();
    }

    public void useBuildInCamera() {
        checkValid();
        nUseBuildInCamera(engineHandle, handle);
    }

    private native void nUseBuildInCamera(long engineHandle, long materialHandle);

    private native void nDraw(long handle, boolean ret);

    private native void nSetScale(long handle, float x, float y);

    private native void nSetRotation(long handle, float ret);

    private native void nSetPosition(long handle, float x, float y);

    private native void nSetFitMode(long handle, int mode);

    private native void nRelease(long handle);

    private native void nSetPtsRange(long handle, long start, long end);

    private native void nSetCameraOrthographicOffCenter(long handle,float left, float right, float bottom, float top);

    private native void nSetFollowEnable(long handle, boolean enable);

    private native void nSetPtsEnable(long handle, boolean enable);

    private native void nSetVisiable(long handle, boolean visible);

    private native void nGetPosition(long handle, float[] dst);

    private native void nGetFollowAnchor(long handle, float[] dst);

    private native void nGetImageSize(long handle, int[] dst);

    private native void nGetScale(long handle, float[] dst);

    private native float nGetRotation(long handle);


    public Point getImageSize() {
        checkValid();
        int[] dst = new int[2];
        nGetImageSize(handle, dst);
        return new Point(dst[0], dst[1]);
    }

    public PointF getFollowAnchor() {
        checkValid();
        float[] dst = new float[2];
        nGetFollowAnchor(handle, dst);
        return new PointF(dst[0], dst[1]);
    }

    /**
     * Native code fills a three-element array, but only the first two values are returned.
     */
    public PointF getPosition() {
        checkValid();
        float[] dst = new float[3];
        nGetPosition(handle, dst);
        return new PointF(dst[0], dst[1]);
    }

    /**
     * As in getPosition, only x and y of the three values are returned.
     */
    public PointF getScale() {
        checkValid();
        float[] dst = new float[3];
        nGetScale(handle, dst);
        return new PointF(dst[0], dst[1]);
    }

    public void setVisible(boolean visible) {
        checkValid();
        nSetVisiable(handle, visible);
    }

    public void setPtsEnable(boolean enable) {
        checkValid();
        nSetPtsEnable(handle, enable);
    }

    public void setFollowEnable(boolean enable) {
        checkValid();
        nSetFollowEnable(handle, enable);
    }

    public void draw() {
        checkValid();
        nDraw(handle, true);
    }

    public float getRotation(){
        checkValid();
        return nGetRotation(handle);
    }

    public void setCameraOrthographicOffCenter(float left, float right, float bottom, float top){
        checkValid();
        nSetCameraOrthographicOffCenter(handle, left, right, bottom, top);
    }

    public void setPtsRange(long start, long end){
        checkValid();
        nSetPtsRange(handle, start, end);
    }

    /**
     * The native free runs only while both handles are nonzero, and the base release then zeroes
     * the handle, so repeated calls and the finalizer free it at most once.
     */
    @Override
    public void release(){
        if(isValid()){
            nRelease(handle);
        }
        super.release();
    }

    public void setFitMode(int mode){
        checkValid();
        nSetFitMode(handle, mode);
    }

    public void setPosition(float x, float y){
        checkValid();
        nSetPosition(handle, x, y);
    }

    public void setRotation(float rotationRadian){
        checkValid();
        nSetRotation(handle, rotationRadian);
    }

    public void setScale(float sx, float sy){
        checkValid();
        nSetScale(handle, sx, sy);
    }
}
