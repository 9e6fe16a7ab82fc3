package com.taobao.tixel.pimarvel.download;

import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.aidl.IResultCallback;

import java.io.File;

class MainThreadResultCallback extends IResultCallback.Stub {

    final HlsTask owner;
    final String path;

    MainThreadResultCallback(HlsTask owner, String target) {
        this.owner = owner;
        this.path = target;
    }

    @Override
    public void onResultRemote(boolean result) {
        // The result arrives on a binder thread and is moved to the main thread. A failed result
        // removes the output, so onMergeFinished reports the error.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> finishMerge(path, result));
    }

    // 合并ts到mp4完成，在主线程内
    private void finishMerge(String path, boolean result) {
        owner.unbindFfmpegService();
        // The flag is written only on success, before onMergeFinished checks the output file.
        if (result) {
            owner.createFlagFile();
        } else {
            new File(path).delete();
        }
        owner.onMergeFinished(path);
    }
}
