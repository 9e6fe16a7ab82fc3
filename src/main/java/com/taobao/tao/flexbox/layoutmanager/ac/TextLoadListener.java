/*
 * Adapts a resource-loader callback to a TextCallback by decoding the loaded bytes as UTF-8. Like
 * BytesLoadListener, it sets the shared completed flag on the first result, so at most one of
 * onText or onFailure is called per load.
 */
package com.taobao.tao.flexbox.layoutmanager.ac;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ResourceLoader;

import java.io.UnsupportedEncodingException;

class TextLoadListener implements ResourceLoader.LoadCallback {
    final JsBundleLoader loader;
    final boolean[] completed;
    final JsBundleLoader.TextCallback callback;

    TextLoadListener(JsBundleLoader loader, boolean[] completed, JsBundleLoader.TextCallback callback) {
        this.loader = loader;
        this.completed = completed;
        this.callback = callback;
    }

    @Override
    public void onBytesLoaded(byte[] data) {
        if (!this.completed[0]) {
            this.completed[0] = true;
            if (this.callback != null) {
                String text = null;
                // Null bytes are passed on as null text rather than as a failure.
                if (data != null) {
                    try {
                        text = new String(data, 0, data.length, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // text stays null if decoding threw, and onText still runs.
                this.callback.onText(text);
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
