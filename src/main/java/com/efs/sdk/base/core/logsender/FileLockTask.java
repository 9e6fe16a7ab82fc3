package com.efs.sdk.base.core.logsender;

import android.content.Context;

import com.efs.sdk.base.core.util.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Takes the sender's file lock so only one process of the app sends logs; the gate becomes
 * ready (state 2) when the lock is held, and stays not started (0) to try again otherwise.
 */
class FileLockTask implements Runnable {
    final FileLockGate gate;
    final Context context;

    FileLockTask(FileLockGate gate, Context context) {
        this.gate = gate;
        this.context = context;
    }

    @Override
    public void run() {
        if (context == null) {
            gate.mState = 0;
            return;
        }
        RandomAccessFile raf = null;
        try {
            File lockFile = new File(context.getFilesDir(), "efs_send.lock");
            raf = new RandomAccessFile(lockFile, "rw");
            FileLock lock = raf.getChannel().tryLock();
            if (lock != null) {
                FileLockGate.fileLock = lock;
                gate.mState = 2;
                Logger.w("efs.send_log", "tryFileLock success");
            } else {
                raf.close();
                gate.mState = 0;
            }
        } catch (Exception e) {
            Logger.w("efs.send_log", e);
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception ignored) {
                }
            }
            gate.mState = 0;
        }
    }
}
