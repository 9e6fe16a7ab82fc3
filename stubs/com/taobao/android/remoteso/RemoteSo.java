// Stand-in for the remote native-library loader: loads libraries the app ships, through System.loadLibrary.
package com.taobao.android.remoteso;

import com.taobao.android.remoteso.api.loader.LoadResult;

public final class RemoteSo {
    private static final Loader LOADER = new Loader();

    private RemoteSo() {
    }

    public static Loader loader() {
        return LOADER;
    }

    public static final class Loader {
        public LoadResult load(String libName) {
            try {
                System.loadLibrary(libName);
                return new LoadResult(libName, null);
            } catch (UnsatisfiedLinkError | SecurityException e) {
                return new LoadResult(libName, e);
            }
        }
    }
}
