/*
 * Base for fetchers that bring a video into a local file, holding a shared run state and one
 * TaskListener that subclasses report to; a fetcher counts as cached whenever its target file
 * already exists.
 */
package com.taobao.taopai.m3u8;

import java.io.File;

public abstract class AbstractVideoFetcher {
    /**
     * States start at STATE_IDLE; only subclasses change them, through switchState, and no value
     * is checked against these four.
     */
    public static final int STATE_FAIL = 3;
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_SUCC = 2;
    public TaskListener mListener;
    private int mState = STATE_IDLE;

    /**
     * A null target file, from a subclass that has none, counts as not cached.
     */
    public boolean isFileCached() {
        File file = getTargetFile();
        if (file == null || !file.exists()) {
            return false;
        } else {
            return true;
        }
    }

    public abstract File getTargetFile();

    public abstract void start();

    public abstract void stop();

    public final int getState() {
        return mState;
    }

    public final void setListener(TaskListener listener) {
        mListener = listener;
    }

    public final void switchState(int state) {
        mState = state;
    }

}
