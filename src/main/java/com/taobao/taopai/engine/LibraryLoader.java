package com.taobao.taopai.engine;

import com.taobao.android.remoteso.RemoteSo;
import com.taobao.android.remoteso.api.loader.LoadResult;

/**
 * Loads a native library of the media engine through the app's native-library loader.
 */
final class LibraryLoader {

    private LibraryLoader() {
    }

    static void loadLibrary(String name) {
        LoadResult result = RemoteSo.loader().load(name);
        if (!result.isSuccess()) {
            throw new UnsatisfiedLinkError(result.toString());
        }
    }
}
