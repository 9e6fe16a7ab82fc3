/*
 * Native resource that may also own a GL texture id: release deletes that texture when owned and
 * positive, then frees the native handle.
 */
package com.taobao.android.librace;

public class Texture2D extends NativeResource {
    private boolean ownsTexture;
    private int mTextureId;
    private native void nRelease(long handle);

    @Override
    public void release() {
        if (ownsTexture && mTextureId > 0) {
            RaceUtil.deleteTexture(mTextureId);
            mTextureId = -1;
        }
        if(isValid()){
            nRelease(handle);
        }
        super.release();
    }
}
