/*
 * A Java wrapper over a native algorithm interface bound to an engine handle. Callers open
 * algorithms by name, push frame input with updateAlgInputData, run or close them by id, and set
 * string parameters. The native side reports results through the listener's two callbacks, and
 * release frees the native object.
 */
package com.taobao.android.librace;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlgoInterface extends NativeResource {
    private CallBackListener callBackListener;

    public AlgoInterface(long engineHandle, CallBackListener listener) {
        this.engineHandle = engineHandle;
        callBackListener = listener;
        handle = nInit(engineHandle, callBackListener);
    }


    /**
     * Every argument passes to native unchanged, and assetInfo arrives there as the pMask
     * parameter.
     */
    public void updateAlgInputData(int algId, byte[] dst, int size, int w, int h, int rotation, int type,
                                   String assetInfo, int stage, int fps, int flag) {
        nUpdateAlgInputData(handle, algId, dst, size, w, h, rotation, type, assetInfo, stage, fps, flag);
    }

    /**
     * Returns the native result code as is.
     */
    public int openAlg(List<String> algList) {
        return nOpen(handle, algList);
    }

    public int closeAlg(int algId) {
        return nClose(handle, algId);
    }

    public void runAlg(int algId) {
        nRunAlg(handle, algId);
    }

    @Override
    public void release() {
        if (isValid()) {
            nRelease(handle);
        }
        super.release();
    }

    /**
     * Makes one native call per entry, all with the same type. An empty map sends nothing, and the
     * order of calls follows the HashMap's iteration order.
     */
    public void setParams(String type, HashMap<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            nSetParams(handle, type, entry.getKey(), entry.getValue());
        }
    }

    private native long nInit(long engineHandle, Object obj);
    private native void nSetParams(long handle, String type, String key, String value);
    private native void nUpdateAlgInputData(long handle, int algId, byte[] dst, int size, int w, int h, int rotation, int type,
                                            String pMask, int stage, int fps, int flag);

    private native int nOpen(long handle, List<String> algList);
    private native int nClose(long handle, int algId);
    private native void nRunAlg(long handle, int algId);
    private native void nRelease(long handle);

    public interface CallBackListener {
        @Keep
        void onCallBack(String str, int algId, Object obj);

        @Keep
        void onCallBack(String str, int algId, String jsonStr);
    }
}
