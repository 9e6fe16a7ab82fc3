/*
 * Holds a native object handle and its engine handle; the wrapper is valid only while both are
 * positive, and release, also run on finalization, resets the object handle to -1.
 */
package com.taobao.android.librace2;

public abstract class BaseHandle {
    public long mHandle  = -1;
    public long mEngineHandle = -1;

    public void checkState(){
        if(isValid() == false){
            throw new IllegalStateException("race handler error");
        }
    }

    public void release(){
        mHandle = -1;
    }

    public boolean isValid(){
        return mHandle > 0 && mEngineHandle > 0;
    }

    public void finalize(){
        release();
    }
}
