/*
 * Adapts a resource-loader callback to a BytesCallback, passing raw bytes on success or a bare
 * failure on error. The one-element completed array is a flag shared with the loader call that
 * created it, so only the first of onBytesLoaded or onError reaches the callback.
 */
package com.taobao.tao.flexbox.layoutmanager.ac;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ResourceLoader;

class BytesLoadListener implements ResourceLoader.LoadCallback {
    final JsBundleLoader loader;
    final boolean[] completed;
    final JsBundleLoader.BytesCallback callback;

    BytesLoadListener(JsBundleLoader loader, boolean[] completed, JsBundleLoader.BytesCallback callback) {
        this.loader = loader;
        this.completed = completed;
        this.callback = callback;
    }

    @Override
    public void onBytesLoaded(byte[] data) {
        if (!this.completed[0]) {
            this.completed[0] = true;
            // A null callback still marks the load as complete.
            if (this.callback != null) {
                this.callback.onBytes(data);
            }
        }

    }

    @Override
    public void onError(String msg) {
        if (!this.completed[0]) {
            this.completed[0] = true;
            if (this.callback != null) {
                this.callback.onFailure();
            }
        }

    }
}
