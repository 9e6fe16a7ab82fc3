/*
 * Process-wide singleton gate that holds back log sending until an asynchronous file-lock task has
 * run. Creating the instance sets mState to 1 and starts a FileLockTask on the AsyncTask pool.
 * isReady reports true only when mState is 2. When mState is 0 it starts a new attempt instead and
 * still returns false.
 */
package com.efs.sdk.base.core.logsender;

import android.content.Context;
import android.os.AsyncTask;

import com.efs.sdk.base.core.controller.CoreController;
import com.efs.sdk.base.core.util.Logger;

import java.nio.channels.FileLock;

public class FileLockGate {
    volatile int mState = 0;

    static FileLock fileLock;

    /**
     * mState:
     * 0: not started
     * 1: starting
     * 2: running
     */
    private FileLockGate() {
        tryFileLock(CoreController.getInstance().mAppContext);
    }

    public static FileLockGate getInstance() {
        return FileLockGate.InstanceHolder.instance;
    }

    private synchronized void tryFileLock(final Context appContext) {
        Logger.w("efs.send_log", "tryFileLock start! ");
        // Marked as starting before the task is queued, so isReady calls made meanwhile return
        // false without starting another attempt.
        mState = 1;
        AsyncTask.execute(new FileLockTask(this, appContext));
    }

    public boolean isReady() {
        if (mState == 2) { // running
            return true;
        }
        if (mState == 0) { // not started
            tryFileLock(CoreController.getInstance().mAppContext);
        }
        return false;
    }

    private static class InstanceHolder {
        private static final FileLockGate instance = new FileLockGate();
    }
}
