/*
 * Fetches a URL through the adapter hub's resource loader and reports the result as text or bytes,
 * using a lazily created process-wide instance. Each call makes its own one-element completion
 * flag, shared only with that call's listener, so one request never blocks another request's
 * callback.
 */
package com.taobao.tao.flexbox.layoutmanager.ac;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;

public class JsBundleLoader {
    private static JsBundleLoader instance;

    public static synchronized JsBundleLoader getInstance() {
        if (instance == null) {
            instance = new JsBundleLoader();
        }

        return instance;
    }

    public void loadText(String cdn, JsBundleLoader.TextCallback cb) {
        final boolean[] lock = new boolean[]{false};
        AdapterHub.getInstance().getResourceLoader().load(cdn, new TextLoadListener(this, lock, cb));
    }

    public void loadBytes(String cdn, JsBundleLoader.BytesCallback cb) {
        // Defaults the cache option to true.
        this.loadBytes(cdn, true, cb);
    }

    public void loadBytes(String cdn, boolean cache, JsBundleLoader.BytesCallback cb) {
        final boolean[] lock = new boolean[]{false};
        AdapterHub.getInstance().getResourceLoader().loadWithOptions(cdn, cache, new BytesLoadListener(this, lock, cb));
    }

    public interface TextCallback {
        void onText(String text);

        void onFailure();
    }

    public interface BytesCallback {
        void onBytes(byte[] data);

        void onFailure();
    }
}
