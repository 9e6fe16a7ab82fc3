/*
 * Unzips a fetched zip file into a target directory on a background thread and reports the outcome
 * to a listener on the main thread. One process-wide instance is created lazily with
 * double-checked locking, and the context passed in is not kept. Each call starts its own
 * AsyncTask on the thread pool executor, but the shared mLock lets only one extraction run at a
 * time. A success event carries the extracted directory and the fetch event's url, and every
 * failure path yields an event with both fields null.
 */
package com.taobao.taopai.business.music.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.taobao.taopai.utils.TPFileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 对音乐模版进行异步解压管理器
 */
@SuppressLint("StaticFieldLeak")
public class UnZipManager {

    /**
     * Volatile so that a thread passing the unsynchronized null check sees a fully constructed
     * instance.
     */
    private static volatile UnZipManager instance = null;

    public static UnZipManager getInstance(Context context) {
        if(instance == null) {
            synchronized (FileFetcher.class) {
                if(instance == null) {
                    instance = new UnZipManager(context);
                }
            }
        }

        return instance;
    }

    private UnZipManager(Context context) {
    }

    /**
     * Held for the whole extraction, so concurrent tasks queue up here instead of unzipping in
     * parallel.
     */
    final Object mLock = new Object();

    /** 同时只进行一个解压，解压完成后再进行下一个 */
    public void unZipFile(final FileFetcher.FetchEvent event, final File targetDir, final UnZipListener listener) {
        final File zipFile = event.file;

        // With a missing zip or target directory this returns before any task starts, and the
        // listener gets a failure.
        if(!zipFile.exists() || !targetDir.exists()) {
            if(listener != null) listener.UnZipFailure(new UnZipEvent(null, null));
            return;
        }

        new AsyncTask<Void, Void, UnZipEvent>() {
            @Override
            protected UnZipEvent doInBackground(Void... params) {
                synchronized (mLock) {
                    File unZipDir = null;
                    try {
                        unZipDir = TPFileUtils.unzip(zipFile, targetDir, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Unzip counts as successful only if it returned an existing directory, not
                    // just a non-null file.
                    if(unZipDir != null && unZipDir.exists() && unZipDir.isDirectory()) {
                        return new UnZipEvent(unZipDir, event.url);
                    }
                }
                // Reached when unzip threw, returned null, or returned something that is not a
                // directory.
                return new UnZipEvent(null, null);
            }

            @Override
            protected void onPostExecute(UnZipEvent result) {
                if(listener == null) return;

                // A null targetDir is the only signal of failure that listeners receive.
                if(result.targetDir == null) {
                    listener.UnZipFailure(result);
                }else {
                    listener.UnZipSuccess(result);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public interface UnZipListener {
        void UnZipSuccess(UnZipEvent event);
        void UnZipFailure(UnZipEvent event);
    }

    public static class UnZipEvent {
        public File targetDir;
        public String url;

        public UnZipEvent(File targetDir, String url) {
            this.targetDir = targetDir;
            this.url = url;
        }
    }

}
