/*
 * Abstract loader that delivers bytes or an error message through LoadCallback.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

public abstract class ResourceLoader {
    public interface LoadCallback {
        void onBytesLoaded(byte[] bytes);
        void onError(String message);
    }

    public abstract void load(String path, LoadCallback callback);

    /**
     * The base version does nothing, so the callback is never invoked unless a subclass overrides
     * this method.
     */
    public void loadWithOptions(String path, boolean binary, LoadCallback callback) {
    }
    /**
     * The base version returns null, so callers must handle null.
     */
    public byte[] readBytes(String url) {
        return null;
    }
}
