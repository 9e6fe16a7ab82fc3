/*
 * Bridges zip-download events to a ScriptGen progress listener: each ZipCallback method passes its
 * argument unchanged to the matching listener method.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.pibusiness.scriptgen.ScriptGenProgressListener;
import com.taobao.tixel.util.zip.ZipCallback;

class DownloadListenerAdapter implements ZipCallback {
    final ScriptGenDownloadHandler owner;
    final ScriptGenProgressListener callback;

    DownloadListenerAdapter(ScriptGenDownloadHandler owner, ScriptGenProgressListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onStart() {
        // A null listener is allowed, and every event is then dropped, so the download still runs
        // but reports nothing.
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onProgress(int i) {
        if (callback != null) {
            callback.onProgress(i);
        }
    }

    @Override
    public void onFinish(boolean b) {
        if (callback != null) {
            callback.onFinish(b);
        }
    }
}
