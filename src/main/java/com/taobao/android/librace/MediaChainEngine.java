/*
 * Wraps a native rendering engine behind a single long handle. The constructor loads the native
 * library, creates the handle and registers a local debug broadcast receiver, and most public
 * methods check the handle and forward to a matching native call. Debug broadcasts carrying
 * MakeupDebug or FaceShapeDebug extras are queued by the receiver and applied as environment
 * variables at the start of the next render, so they run on the thread that calls render. release
 * frees the owned textures and resources, then the native engine, zeroes the handle and
 * unregisters the receiver, after which checked methods throw IllegalStateException.
 */
package com.taobao.android.librace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.android.librace.exception.InitializationException;
import com.taobao.android.librace.platform.IVoiceListener;
import com.taobao.android.librace.platform.RaceInitParam;
import com.taobao.android.librace.platform.RaceTouchEvent;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MediaChainEngine {
    /**
     * Static, so shared by every engine in the process; once true, later constructors and
     * getVersion skip the loader.
     */
    public static boolean nativeLoaded = false;
    /**
     * Wrapped into the InitializationException the constructor throws when loading fails.
     */
    public static Throwable loadError;

    /**
     * Zero means never initialized or already released; checkHandle and release both test it.
     */
    private long nativeHandle;

    /**
     * Application context stored by initEngine; setReceiverRegistered uses it to reach
     * LocalBroadcastManager, so it must be set before registration.
     */
    private Context mContext;

    private Texture2D outputTexture = null;
    private Texture2D auxTexture = null;
    /**
     * Each entry is released by release() before the native engine is freed.
     */
    private ArrayList<NativeResource> resources = new ArrayList<>();

    /**
     * Non-null only from registration in initEngine until unregistration in release or a failed
     * constructor; render drains it only while non-null.
     */
    private DebugBroadcastReceiver debugReceiver;


    /**
     * Throws InitializationException when the native library cannot load or the native handle
     * comes back zero. In the second case initEngine has already registered the debug receiver, so
     * it is unregistered before throwing.
     */
    public MediaChainEngine(Context context, boolean toScreen) throws InitializationException {
        if(!loadNative()) {
            throw new InitializationException(loadError);
        }
        RaceInitParam param = new RaceInitParam();
        param.withContext = false;
        param.toScreen = toScreen;
        initEngine(context, param);
        if(!isHandleReady()) {
            if (debugReceiver != null) {
                setReceiverRegistered(false);
            }
            throw new InitializationException("race engine initialize failure");
        }
    }

    /**
     * Public native entry that takes the handle directly and skips checkHandle; setInputTexture is
     * the checked route.
     */
    public native void nSetInputTexture(long handle, int texId, int width, int height, boolean flip_y, int rotationType);

    /**
     * Only queues work: LocalBroadcastManager delivers onReceive on the main thread, while queued
     * tasks run inside render on whichever thread calls it. The synchronized enqueue and run keep
     * pendingTasks consistent between the two.
     */
    class DebugBroadcastReceiver extends BroadcastReceiver {
        MediaChainEngine mEngine;
        ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>();
        DebugBroadcastReceiver(MediaChainEngine engine) {
            mEngine = engine;
        }
        synchronized void enqueue(Runnable task) {
            pendingTasks.add(task);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled; each of the two keys whose string extra is non-empty
            // becomes one task, so one broadcast queues zero, one or two tasks, in key order.
            if ("PixelAI_RACE_OPEN".equals(intent.getAction())) {
                for (String key: new String[]{"MakeupDebug", "FaceShapeDebug"}) {
                    String value = intent.getStringExtra(key);
                    if (!TextUtils.isEmpty(value)) {
                        enqueue(new EnvVarTask(this, key, value));
                    }
                }
            }
        }

        /**
         * Runs the tasks in arrival order, then empties the list. The lock is held throughout, so
         * a broadcast arriving mid-drain waits and its tasks land in the next render's batch.
         */
        synchronized void run() {
            for (Runnable task : pendingTasks) {
                task.run();
            }
            pendingTasks.clear();
        }
    }

    /**
     * Returns 0 instead of throwing when the native library cannot be loaded, and needs no engine
     * instance.
     */
    public static int getVersion(int type, int flag) {
        return loadNative() ? nGetVersion(type, flag) : 0;
    }

    private boolean isHandleReady() {
        return nativeHandle != 0L;
    }

    /**
     * Guard at the top of most public methods: after release or a failed init the handle is zero,
     * and the call throws IllegalStateException instead of reaching native code.
     */
    private void checkHandle() {
        if (!isHandleReady()) {
            throw new IllegalStateException("race engine is illegal state");
        }
    }

    /**
     * Only success is cached. After a failed load, every later call tries
     * RaceLoader.initialize() again.
     */
    private static boolean loadNative() {
        if(nativeLoaded) {
            return true;
        }
        nativeLoaded = RaceLoader.initialize();
        return nativeLoaded;
    }

    /**
     * Stores the application context rather than the one given, creates the native handle and
     * registers the debug receiver whether or not the handle is zero. Does nothing when the native
     * library is not loaded.
     */
    private void initEngine(Context context, RaceInitParam param) {
        if (!loadNative()) {
            return;
        }
        mContext = context.getApplicationContext();
        nativeHandle = nInitWithParam(mContext, param);
        setReceiverRegistered(true);

        // A null or empty bizLine or bizScene is sent as an empty string, so Billing.BillSetParam
        // gets no null for either.
        if(RaceConfig.billingEnabled){//billing
            String bizLine, bizScene;
            bizLine = TextUtils.isEmpty(param.bizLine) ? "" : param.bizLine;
            bizScene = TextUtils.isEmpty(param.bizScene) ? "" : param.bizScene;
            Billing.BillSetParam(mContext,bizLine,bizScene);
        }
    }

    /**
     * true builds a fresh receiver and registers it for PixelAI_RACE_OPEN; false unregisters the
     * current one and clears the field, which also stops render from draining it.
     */
    private void setReceiverRegistered(boolean reg) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
        if (reg) {
            debugReceiver = new DebugBroadcastReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("PixelAI_RACE_OPEN");
            lbm.registerReceiver(debugReceiver, intentFilter);
        } else {
            lbm.unregisterReceiver(debugReceiver);
            debugReceiver = null;
        }
    }

    /**
     * Its result becomes nativeHandle; the constructor treats zero as failure.
     */
    private native long nInitWithParam(Context context, RaceInitParam param);

    private native void nRelease(long handle);

    private native void nSetScreenViewport(long handle, int x, int y, int width, int height);

    private native void nResetAllGLState(long handle);

    private native void nRender(long handle);

    private native void nUpdateOutTexture(long handle, int texId, int width, int height);

    private native void nRemoveOutTexture(long handle);

    private native void nSetOutputNV12Data(long handle);

    private native boolean nIsOutputNV12Data(long handle);

    private native void nSetTouchEvent(long handle, RaceTouchEvent motionEvent);

    private native void nSetInputPixelBuffer(long handle, ByteBuffer[] planes, int[] rowStrides, int pixelFormat, int width, int height, int rotation, int offsetX, int offsetY);

    private native void nSetEffect(long handle, int effect);

    private native void nSetRenderAndFaceFlip(long handle, int render, int faceFlip);

    private native void nEnableFitBlur(long handle, boolean enable, int x, int y, int targetW, int targetH);

    private native void nUpdateOesTextureMatrix(long handle, float[] matrix);

    private native void nSetCurrentPts(long handle, long pts);

    private native void nSetFilter(long handle, String filter, boolean intensity);

    private native void nSetOutputRect(long handle, int x, int y, int width, int height);

    private native void nSetEnvVar(long handle, String key, String value);

    private native void nSetEngineParam(long handle, int type, String param);

    private native void nSetBeautyParams(long handle, int type, float value);

    private native float nGetBeautyParams(long handle, int type);

    private native void nUpdateFaceShape(long handle, int type, float value);

    private native float nGetFaceShape(long handle, int type);

    private native void nSetBitmap(long handle, Bitmap bitmap, String faceBinPath, float compatible, float strength, float offsetX, float offsetY);

    private native void nRemoveBitmap(long handle, String faceBinPath);

    private native void nSetBizCallBack(long handle, BizCallBackListener listener);

    private native void nEnableBeautyType(long handle, int type, boolean enable, boolean isUseParam);

    private native boolean nIsBitmapExit(long handle, String md5sum);

    public native static int nGetVersion(int type, int flag);

    private native boolean nAddMaterial(long handle, String material, String content);

    private native boolean nRemoveMaterial(long handle, String material, String content);

    private native void nSetVoiceListener(long handle, IVoiceListener listener);


    public void setRenderAndFaceFlip(int render, int faceFlip){
        checkHandle();
        nSetRenderAndFaceFlip(nativeHandle, render, faceFlip);
    }

    public void setFilter(String filter, boolean intensity){
        checkHandle();
        nSetFilter(nativeHandle, filter, intensity);
    }

    /**
     * No check: returns zero after release. StickerMaterial's constructor takes this value as its
     * engine handle.
     */
    public long getNativeHandle() {
        return nativeHandle;
    }

    public void resetAllGLState() {
        checkHandle();
        nResetAllGLState(nativeHandle);
    }

    /**
     * Queued debug variables are applied before drawing, so a broadcast affects the next frame
     * rendered.
     */
    public void render() {
        checkHandle();
        if (debugReceiver != null) {
            debugReceiver.run();
        }
        nRender(nativeHandle);
    }

    public void removeOutTexture() {
        checkHandle();
        nRemoveOutTexture(nativeHandle);
    }

    public void setOutputNV12Data(){
        checkHandle();
        nSetOutputNV12Data(nativeHandle);
    }

    public boolean isOutputNV12Data(){
        checkHandle();
        return nIsOutputNV12Data(nativeHandle);
    }

    /**
     * Shorthand with rotationType 0.
     */
    public void setInputTexture(int texId, int width, int height, boolean flip_y){
        setInputTexture(texId, width, height, flip_y, 0);
    }

    public void setInputTexture(int texId, int width, int height, boolean flip_y, int rotationType) {
        checkHandle();
        nSetInputTexture(nativeHandle, texId, width, height, flip_y, rotationType);
    }

    public void enableBeautyType(int beautyType, boolean isEnable, boolean isUseParam){
        checkHandle();
        nEnableBeautyType(nativeHandle, beautyType, isEnable, isUseParam);
    }

    public void setBitmap(Bitmap bitmap, String faceBinPath, float compatible, float strength, float offsetX, float offsetY){
        checkHandle();
        nSetBitmap(nativeHandle, bitmap, faceBinPath, compatible, strength, offsetX, offsetY);
    }

    public void setBizCallBack(BizCallBackListener listener){
        checkHandle();
        nSetBizCallBack(nativeHandle, listener);
    }

    /**
     * Copies each field into the native call in declaration order; offsetX and offsetY are 0
     * unless the caller set them.
     */
    public void setInputPixelBuffer(InputPixelBuffer inputPixelBuffer) {
        checkHandle();
        nSetInputPixelBuffer(nativeHandle,
                inputPixelBuffer.planes,
                inputPixelBuffer.rowStrides,
                inputPixelBuffer.pixelFormat,
                inputPixelBuffer.width,
                inputPixelBuffer.height,
                inputPixelBuffer.rotation,
                inputPixelBuffer.offsetX,
                inputPixelBuffer.offsetY);
    }

    public void setTouchEvent(RaceTouchEvent touchEvent){
        nSetTouchEvent(nativeHandle, touchEvent);
    }

    public void enableFitBlur(boolean enable, int x, int y, int targetW, int targetH){
        checkHandle();
        nEnableFitBlur(nativeHandle, enable, x, y, targetW, targetH);
    }

    public void setCurrentPts(long currentPts){
        checkHandle();
        nSetCurrentPts(nativeHandle, currentPts);
    }

    public void setBeautyParams(int type, float val){
        checkHandle();
        nSetBeautyParams(nativeHandle, type, val);
    }

    public void updateFaceShape(int type, float val){
        checkHandle();
        nUpdateFaceShape(nativeHandle, type, val);
    }

    public void setScreenViewport(int x, int y, int width, int height) {
        checkHandle();
        nSetScreenViewport(nativeHandle, x, y, width, height);
    }

    /**
     * Shorthand with isUseParam false.
     */
    public void enableBeautyType(int beautyType, boolean isEnable){
        enableBeautyType(beautyType, isEnable, false);
    }

    /**
     * Each call also renders a frame, including the debug drain, right after the matrix is set; a
     * following render call draws again.
     */
    public void updateOesTextureMatrix(float[] matrix){
        checkHandle();
        nUpdateOesTextureMatrix(nativeHandle, matrix);
        render();
    }

    public float getBeautyParam(int type){
        checkHandle();
        return nGetBeautyParams(nativeHandle, type);
    }

    public float getFaceShape(int type){
        checkHandle();
        return nGetFaceShape(nativeHandle, type);
    }

    public void updateOutTexture(int texId, int w, int h) {
        checkHandle();
        nUpdateOutTexture(nativeHandle, texId, w, h);
    }

    public boolean isBitmapExist(String md5sum){
        checkHandle();
        return nIsBitmapExit(nativeHandle, md5sum);
    }

    /**
     * Both material calls pass an empty content string, so only the material argument carries
     * data.
     */
    public boolean addMaterial(String s){
        checkHandle();
        return nAddMaterial(nativeHandle, s,"");
    }

    public boolean removeMaterial(String s){
        checkHandle();
        return nRemoveMaterial(nativeHandle, s,"");
    }

    public void removeBitmap(String faceBinPath) {
        checkHandle();
        nRemoveBitmap(nativeHandle, faceBinPath);
    }

    /**
     * Does nothing once the handle is zero, so a second call has no effect. Textures and listed
     * resources go first, while the engine handle they were created against is still live; then
     * the engine is freed, the handle zeroed so checked methods throw, and the receiver
     * unregistered.
     */
    public void release() {
        if (isHandleReady()) {
            if (outputTexture != null) {
                outputTexture.release();
                outputTexture = null;
            }

            if (auxTexture != null) {
                auxTexture.release();
                auxTexture = null;
            }

            for(NativeResource resource : resources){
                resource.release();
            }
            nRelease(nativeHandle);
            nativeHandle = 0L;
            setReceiverRegistered(false);
        }
    }

    public void setEffect(int effectNo){
        checkHandle();
        nSetEffect(nativeHandle, effectNo);
    }

    /**
     * Also the call each queued EnvVarTask makes during render, with MakeupDebug or FaceShapeDebug
     * as the key.
     */
    public void setEnvVar(String key, String value){
        checkHandle();
        nSetEnvVar(nativeHandle, key, value);
    }

    public void setOutputRect(int x, int y, int width, int height){
        checkHandle();
        nSetOutputRect(nativeHandle, x, y, width, height);
    }

    public void setVoiceListener(IVoiceListener listener){
        nSetVoiceListener(nativeHandle, listener);
    }

    public void setEngineParam(int type, String param){
        checkHandle();
        nSetEngineParam(nativeHandle, type, param);
    }

    @Keep
    public interface AlgInputDataCallBackListener {
        @Keep
        public void onAlgInputCallBack(ByteBuffer data, int format, int flag);
    }

    /**
     * 业务回调
     */
    @Keep
    public interface BizCallBackListener {
        @Keep
        public void onBizCallBack(int type, String message);
    }
}
