package com.taobao.tixel.pimarvel.download;

import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.aidl.IResultCallback;

class MainThreadResultCallback extends IResultCallback.Stub {

    final HlsTask owner;
    final String path;

    MainThreadResultCallback(HlsTask owner, String target) {
        this.owner = owner;
        this.path = target;
    }

    @Override
    public void onResultRemote(boolean result) {
        // The result arrives on a binder thread and is moved to the main thread. The boolean is
        // ignored, because onMergeFinished checks the file instead.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> finishMerge(path));
    }

    // 合并ts到mp4完成，在主线程内
    private void finishMerge(String path) {
        // The flag is written before onMergeFinished checks the output file.
        owner.createFlagFile();
        owner.onMergeFinished(path);
    }
}
