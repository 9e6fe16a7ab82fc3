/*
 * Wraps one native sticker or material object tied to an engine handle. A caller builds it with
 * the engine pointer, then calls initWithPath, which frees any previous native object before it
 * creates a new one and stores its handle. Every other operation runs checkState first, which
 * throws unless both handles are positive, and then forwards to a native call. Getters pass small
 * arrays for the native side to fill and wrap the first values in Point or PointF. release frees
 * the native object once and resets the handle.
 */
package com.taobao.android.librace2;

import android.graphics.Point;
import android.graphics.PointF;

public class StickerMaterial extends BaseHandle{

    public final native long nInitWithPath(long engineHandle, String path,boolean isSticker);
    public final native void nRelease(long handle);
    public final native void nDraw(long handle,boolean isSticker);
    public final native void nSetPtsEnable(long handle,boolean isSticker);
    public final native void nSetFollowEnable(long handle, boolean isSticker);
    public final native void nSetPosition(long handle,float x, float y);
    public final native void  nGetPosition(long handle,float[] position);
    public final native void nSetScale(long handle,float scaleX, float scaleY);
    public final native void  nGetScale(long handle,float[] scale);
    public final native void nSetRotation(long handle,float rotation);
    public final native float nGetRotation(long handle);
    public final native void nSetFitMode(long handle, int mode);
    public final native void nGetFollowAnchor(long handle, float[] position);
    public final native void nGetImageSize(long handle,int[] size);
    public final native void nUseBuildInCamera(long engineHandle,long materialHandler);
    public final native void nSetCameraOrthographicOffCenter(long materialHandler, float left,float right,float bottom,float top);
    public final native void nSetVisiable(long handle,boolean visiable);
    public final native void nSetPtsRange(long handle, long from, long to);

    /**
     * Only the engine handle is set here; mHandle stays -1, so every checked call throws until
     * initWithPath succeeds.
     */
    public StickerMaterial(long engineHandle){
        mEngineHandle = engineHandle;
    }

    /**
     * Returns true only for a positive new handle; on failure the old object is already freed and
     * the wrapper stays invalid.
     */
    public boolean initWithPath(String path,boolean isSticker){
        removeAndRelease();
        mHandle = nInitWithPath(mEngineHandle, path, isSticker);
        return mHandle > 0;
    }

    public void removeAndRelease(){
        this.release();
    }

    @Override
    public void release(){
        if(this.isValid()) this.nRelease(mHandle);
        super.release();
    }

    public void setCameraOrthographicOffCenter(float left, float right, float bottom, float top){
        checkState();
        this.nSetCameraOrthographicOffCenter(mHandle, left, right, bottom, top);
    }

    public void useBuildInCamera(){
        checkState();
        // Unlike the other calls, this one passes the engine handle together with the object
        // handle.
        nUseBuildInCamera(mEngineHandle,mHandle);

    }

    public Point getImageSize(){
        int[] size = new int[2];
        checkState();
        nGetImageSize(mHandle,size);
        return new Point(size[0], size[1]);
    }

    public PointF getFollowAnchor(){
        checkState();
        float[] point = new float[2];
        nGetFollowAnchor(mHandle,point);
        return new PointF(point[0], point[1]);
    }

    public void setFitMode(int fitMode){
        checkState();
        nSetFitMode(mHandle, fitMode);
    }

    public void setPosition(float x, float y){
        checkState();
        nSetPosition(mHandle,x,y);
    }

    public PointF getPosition(){
        checkState();
        // The native side gets a three-element array, but only the first two values come back as x
        // and y.
        float [] position = new float[3];
        nGetPosition(mHandle,position);
        return new PointF(position[0], position[1]);
    }

    public void setVisiable(boolean visiable){
        checkState();
        nSetVisiable(mHandle,visiable);
    }

    public void setPtsEnable(boolean isSticker){
        checkState();
        nSetPtsEnable(mHandle,isSticker);
    }

    public void setFollowEnable(boolean isSticker){
        checkState();
        nSetFollowEnable(mHandle,isSticker);
    }

    public void draw(){
        checkState();
        // Always draws with the sticker flag set to true.
        nDraw(mHandle, true);
    }

    public void setScale(float scaleX,float scaleY){
        checkState();
        nSetScale(mHandle,scaleX,scaleY);
    }

    public PointF getScale(){
        checkState();
        // As in getPosition, any third value written into the array is dropped.
        float [] scale = new float[3];
        nGetScale(mHandle,scale);
        return new PointF(scale[0], scale[1]);
    }

    public void setRotation(float rotation){
        checkState();
        nSetRotation(mHandle,rotation);
    }

    public float getRotation(){
        checkState();
        return nGetRotation(mHandle);
    }

    public void setPtsRange(long from, long to){
        checkState();
        // from and to are passed as they are; nothing here checks their order.
        nSetPtsRange(mHandle,from,to);
    }
}
