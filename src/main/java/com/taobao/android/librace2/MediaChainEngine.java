/*
 * Drives a native rendering and effects engine from Java. The constructor refuses to proceed
 * unless the native library loaded, creates the native engine through nInit and keeps its pointer,
 * then copies detection and segmentation models from assets into the cache directory and registers
 * their folders. Most public methods check that the pointer is positive and pass it, with their
 * arguments, to one matching native method. release frees the tracked textures and handles, then
 * the engine, and zeroes the pointer, after which any checked call throws IllegalStateException.
 */
package com.taobao.android.librace2;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Keep;

import com.taobao.android.librace2.exception.InitializationException;
import com.taobao.android.librace2.util.StorageUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MediaChainEngine {

    public static native int getVersion(int majorVersion, int minorVersion);
    public final native long nInit(Context context, String cacheDir,boolean bExternal , boolean is3D);
    public final native void nSetBitmap(long handler, Bitmap bitmap, String name, float x, float y, float scalex, float scaley);
    /**
     * 渲染oes纹理
     */
    public final native void nRender(long handler);
    public final native void nRelease(long handler);
    public final native void nSetEffect(long handler, int type);
    public final native void nUpdateFaceInfoByteBuffer(long handler, ByteBuffer byteBuffer, int len, int bodyCount);
    public final native void nSetRenderAndFaceFlip(long handler, int wFlip, int hFlip);
    public final native void nSetScreenViewport(long handler, int x, int y, int width, int height);
    public final native void nUpdateFaceShape(long handler, int type, float value);
    public final native void nEnableBeautyType(long handler, int type, boolean enable, boolean isface);
    public final native void nRemoveBitmap(long handler, String name);
    public final native void nRunAlg(long handler);
    public final native void nSetBeautyParams(long handler, int type, float curVal);
    public final native void nSetFilter(long handler, String path, boolean enable);
    public final native void nSetCurrentPts(long handler, long pts);
    public final native void nSetAlgResourcePath(long handler, int type, String path);
    public final native void nResetAllGLState(long handler);
    public final native boolean nIsBitmapExit(long handler, String name);
    public final native void nEnableEffect(long handler, int type, boolean enable);
    public final native void nSetOutputNV12Data(long handler);
    public final native boolean nIsOutputNV12Data(long handler);
    public final native boolean nAddMaterial(long handler, String path);
    public final native boolean nRemoveMaterial(long handler, String path);
    public final native void nUpdateOesTextureMatrix(long handler, float[] matrix);
    public final native void nUpdateOutTexture(long handler, int type, int width, int height);
    public final native void nRemoveOutTexture(long handler);
    public final native void nEnableFacePointDebug(long handler,boolean value);
    public final native void nEnableFitBlur(long handler,boolean enable, int width, int height, int scaleX, int scaleY);
    public final native void nSetAliNNNegative(long handler, boolean enablePTSRangeCheck, boolean forceFaceDetect, boolean enableFakeFace);
    public static native void nConvertNativeBufferToByteBuffer(ByteBuffer byteBuffer, long nativeBuffer, long size, int bufferDesc, int bufferType, boolean enableSync);
    public native void nSetInputTexture(long handler, int type, int width, int height, boolean unpakc);
    public final native void nUpdateInputTextureId(long handler, int type);

    @Keep
    public static interface BizCallBackListener{
        @Keep
        void onBizCallBack(int bizType, String callbackUrl);
    }

    public Context mContext;
    public long mEnginePtr;
    public Texture2D mInputTexture = null;
    public Texture2D mOutTexture = null;
    /**
     * release calls release on each entry before it frees the engine; nothing in this class adds
     * entries to the list.
     */
    public ArrayList<BaseHandle> mHandles = new ArrayList<>();

    public static Throwable sThrowable = null;
    /**
     * Reading RaceLoader here runs its static block, so the library load is attempted when this
     * class is initialized.
     */
    public static boolean sLibraryLoaded = RaceLoader.initialize();
    public static boolean isLibraryLoaded(){
        return sLibraryLoaded;
    }

    /**
     * Throws InitializationException either when the library did not load or when nInit returned a
     * pointer of 0 or less; the external flag is always passed as false from here.
     */
    public MediaChainEngine(Context context, boolean is3D) throws InitializationException {
        if(isLibraryLoaded() == false){
            throw new InitializationException(sThrowable);
        }
        init(context, false, is3D);
        if(initialized() == false){
            throw new InitializationException("race engine initialize failure");
        }
    }

    /**
     * Returns quietly when the library is missing, so a direct caller must check initialized
     * afterwards, as the constructor does.
     */
    public final void init(Context context, boolean bExternal, boolean is3D){
        if(isLibraryLoaded() == false) return;
        mContext = context;
        // The same cache path is handed to nInit and used as the root for every model folder
        // copied below.
        String cacheDir = StorageUtils.getCacheDirectoryPath(mContext);
        // The resource paths below need this pointer. If nInit returns 0 or less, init
        // returns here and sets no resource path.
        this.mEnginePtr = this.nInit(context, cacheDir, bExternal, is3D);
        if(initialized() == false) return;

        //copy hand detect model
        if(RaceUtil.fileExistAssets(mContext, "race2_res/models/hand/M_PixelAI_Hand_Detect_v3.mnn") == true){
            String handDectionDir = cacheDir + "/race2_res/models/hand";
            File destFile = new File(handDectionDir + "/M_PixelAI_Hand_Detect_v3.mnn");
            // The whole hand folder is copied only when this model file is missing from the cache;
            // an existing copy is reused as it is, and the folder is registered as resource type
            // 5.
            if(!destFile.exists()){
                RaceUtil.copyFilesFromAssets(mContext, "race2_res/models/hand", handDectionDir);
            }
            setAlgResourcePath(5, handDectionDir);
        }
        boolean fileExistAssets = RaceUtil.fileExistAssets(mContext, "race2_res/models/0_3/fd_00002_3");
        //copy face detect model
        if(fileExistAssets) {
            String faceDectionDir = cacheDir + "/race2_res/models/0_3";
            // java.io.File collapses the repeated separator, so this names the same file as a
            // single slash would.
            File destFile = new File(faceDectionDir + "//fd_00002_3");
            if (!destFile.exists()) {
                RaceUtil.copyFilesFromAssets(mContext, "race2_res/models/0_3", faceDectionDir);
            }
            // Registered as resource type 0 only when the face model exists in assets.
            setAlgResourcePath(0, faceDectionDir);
        }
        //copy segment models
        String segmentDir = cacheDir + "/race2_res/models/segment";
        String[] models =  {"/portrait_caffe_225out.mnn", "/segment_fp32_rgb_mask.mnn"};
        for(String model : models){
            File destFile = new File(segmentDir + model);
            boolean assetsModelExist = RaceUtil.fileExistAssets(mContext, "race2_res/models/segment" + model);
            if(!destFile.exists() && assetsModelExist) {
                RaceUtil.copyFilesFromAssets(mContext, "race2_res/models/segment", segmentDir);
            }
        }
        setAlgResourcePath(6, segmentDir);
    }

    /**
     * release sets the pointer to 0, so this turns false after release as well as after a failed
     * nInit.
     */
    public final boolean initialized(){
        return mEnginePtr > 0;
    }

    public final void checkEngineState(){
        if(initialized() == false){
            throw new IllegalStateException("race engine is illegal state");
        }
    }

    public long getEngineHandler() {
        return mEnginePtr;
    }

    /**
     * 在init以后调用，设置一次所有路径
     */
    public void setAlgResourcePath(int type, String path) {
        // Throws before a successful nInit, which is why init returns early when initialized is
        // false.
        checkEngineState();
        this.nSetAlgResourcePath(mEnginePtr, type, path);
    }

    public void setInputTexture(int textureId, int width, int height ,boolean unpack) {
        checkEngineState();
        this.nSetInputTexture(mEnginePtr, textureId, width, height, unpack);
    }

    public void updateInputTexture(int textureId) {
        checkEngineState();
        this.nUpdateInputTextureId(mEnginePtr, textureId);
    }

    public void setScreenViewport(int x, int y, int width, int height){
        checkEngineState();
        this.nSetScreenViewport(mEnginePtr, x, y, width, height);
    }


    public void updateOutTexture(int textureId , int width, int height) {
        checkEngineState();
        this.nUpdateOutTexture(mEnginePtr, textureId, width, height);
    }

    /**
     * @param type 0不翻转，1水平翻转，2垂直翻转
     */
    public void setRenderAndFaceFlip(int type, int faceFlip) {
        checkEngineState();
        this.nSetRenderAndFaceFlip(mEnginePtr, type, faceFlip);
    }

    /**
     * 调用顺序在render之前，意味着face info先于frame更新
     */
    public void updateFaceInfoByteBuffer(ByteBuffer byteBuffer, int len, int bodyCount) {
        // len and bodyCount are passed on untouched; nothing here compares them with the buffer's
        // capacity.
        checkEngineState();
        this.nUpdateFaceInfoByteBuffer(mEnginePtr, byteBuffer, len, bodyCount);
    }


    public void setBitmap(Bitmap bitmap, String name, float x, float y, float width, float height) {
        checkEngineState();
        nSetBitmap(mEnginePtr, bitmap, name, x, y, width, height);
    }

    public void removeBitmap(String name) {
        checkEngineState();
        nRemoveBitmap(mEnginePtr, name);
    }

    public void enableBeautyType(int type, boolean enable, boolean isface) {
        checkEngineState();
        this.nEnableBeautyType(mEnginePtr, type, enable, isface);
    }

    public void enableBeautyType(int type, boolean enable) {
        // Shortcut that always passes isface as false.
        enableBeautyType(type, enable, false);
    }

    public void  setBeautyParam(int type, float curVal) {
        checkEngineState();
        this.nSetBeautyParams(mEnginePtr, type, curVal);
    }

    public void updateFaceShape(int type, float curVal) {
        checkEngineState();
        this.nUpdateFaceShape(mEnginePtr, type, curVal);
    }

    public void setEffect(int type) {
        checkEngineState();
        this.nSetEffect(mEnginePtr, type);
    }

    /**
     * 恢复渲染之前的gl状态
     */
    public void resetAllGLState() {
        checkEngineState();
        this.nResetAllGLState(mEnginePtr);
    }

    /**
     * 每次渲染前设置
     */
    public void setCurrentPts(long timeStamp) {
        checkEngineState();
        this.nSetCurrentPts(mEnginePtr, timeStamp);
    }


    /**
     * 渲染oes纹理
     */
    public void renderTexture(float[] matrix) {
        // The matrix and the draw go out together, so the matrix passed must belong to the frame
        // about to be rendered.
        checkEngineState();
        this.nUpdateOesTextureMatrix(mEnginePtr, matrix);
        this.nRender(mEnginePtr);
    }

    /**
     * 运行算法流程
     */
    public void runAlg() {
        checkEngineState();
        this.nRunAlg(mEnginePtr);
    }

    public void setFilter(String path, boolean enable) {
        checkEngineState();
        this.nSetFilter(mEnginePtr, path, enable);
    }

    public void enableEffect(int type, boolean enable) {
        checkEngineState();
        this.nEnableEffect(mEnginePtr, type, enable);
    }

    /**
     * Takes the same kind of name string that setBitmap and removeBitmap use.
     */
    public boolean isBitmapExit(String bizType) {
        checkEngineState();
        return this.nIsBitmapExit(mEnginePtr, bizType);
    }

    public void removeOutTexture() {
        checkEngineState();
        this.nRemoveOutTexture(mEnginePtr);
    }

    public void setOutputNV12Data() {
        checkEngineState();
        this.nSetOutputNV12Data(mEnginePtr);
    }

    public boolean isOutputNV12Data() {
        checkEngineState();
        return this.nIsOutputNV12Data(mEnginePtr);
    }

    public boolean addMaterial(String path) {
        checkEngineState();
        // Returns the native call's boolean unchanged.
        return this.nAddMaterial(mEnginePtr, path);
    }

    public boolean removeMaterial(String path) {
        checkEngineState();
        return this.nRemoveMaterial(mEnginePtr, path);
    }

    /**
     * 开启背景大图模糊或者主体填充模糊
     */
    public void enableFitBlur(boolean open, int width, int height, int scaleX, int scaleY){
        checkEngineState();
        this.nEnableFitBlur(mEnginePtr, open, width, height, scaleX, scaleY);
    }

    public void release() {
        // Does nothing once the pointer is 0 or below, so a second call has no effect; textures
        // and handles are released while the engine pointer is still live.
        if(initialized()){
            if(mInputTexture != null){
                mInputTexture.release();
                mInputTexture = null;
            }
            if(mOutTexture != null){
                mOutTexture.release();
                mOutTexture = null;
            }
            for(BaseHandle item : mHandles){
                item.release();
            }
            this.nRelease(mEnginePtr);
            // Zeroing the pointer makes every later checked call throw instead of reaching native
            // code.
            this.mEnginePtr = 0;
        }
    }

    public void enableFacePointDebug(boolean enable){
        checkEngineState();
        this.nEnableFacePointDebug(mEnginePtr, enable);
    }

    public void setAliNNNegative(boolean enablePTSRangeCheck, boolean forceFaceDetect, boolean enableFakeFace){
        checkEngineState();
        nSetAliNNNegative(mEnginePtr,enablePTSRangeCheck, forceFaceDetect, enableFakeFace);
    }

    public static void convertNativeBufferToByteBuffer(ByteBuffer byteBuffer, long nativeBuffer, long size, int bufferDesc, int bufferType, boolean enableSync) {
        // Static and unchecked, because it takes no engine pointer.
        nConvertNativeBufferToByteBuffer(byteBuffer, nativeBuffer, size, bufferDesc, bufferType, enableSync);
    }
}
