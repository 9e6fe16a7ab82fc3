/*
 * Holds native handle values and treats them as usable only while both the handle and the engine
 * handle are positive. Release and finalization reset only the handle, which is enough to make
 * isValid false.
 */
package com.taobao.android.librace;

public abstract class BaseHandle {

    protected long mHandle = -1;

    protected long mEngineHandle = -1;

    protected void checkState() {

        if (!isValid()) {
            throw new IllegalStateException("race handler error");
        }

    }

    public void release() {
        mHandle = -1;
    }

    public boolean isValid() {

        return mHandle > 0 && mEngineHandle > 0;

    }

    @Override
    protected void finalize() {

        release();

    }
}
