// Stand-in for the remote native-library loader: the outcome of loading one library.
package com.taobao.android.remoteso.api.loader;

public final class LoadResult {
    private final String libName;
    private final Throwable error;

    public LoadResult(String libName, Throwable error) {
        this.libName = libName;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    @Override
    public String toString() {
        return "LoadResult{" + libName + (error == null ? ", ok}" : ", " + error + "}");
    }
}
