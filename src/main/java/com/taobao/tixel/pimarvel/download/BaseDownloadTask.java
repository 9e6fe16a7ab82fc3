/*
 * Common base for downloads: subclasses implement start and getFile, report through the
 * TaskListener set here, and move an integer state that begins at 0.
 */
package com.taobao.tixel.pimarvel.download;

import java.io.File;

public abstract class BaseDownloadTask {
    protected TaskListener callback;
    // 0 idle, 1 running, 2 finished, 3 failed
    private int mState = 0;

    public final void setCallback(TaskListener l){
        callback = l;
    }

    public abstract void start();

    public boolean hasLocalFile(){
        File file = getFile();
        // A null file counts as not present.
        return file != null && file.exists();
    }

    public abstract File getFile();

    public final int getState() {
        return mState;
    }

    protected final void setState(int state) {
        mState = state;
    }
}
