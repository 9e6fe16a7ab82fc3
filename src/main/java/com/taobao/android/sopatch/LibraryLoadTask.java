/*
 * Runnable that loads a native library by short name via System.loadLibrary and logs success only
 * after the load returns without throwing.
 */
package com.taobao.android.sopatch;

import com.taobao.android.sopatch.log.Logger;

final class LibraryLoadTask implements Runnable{

    final String libName;

    LibraryLoadTask(String libName) {
        this.libName = libName;
    }

    @Override
    public void run() {
        System.loadLibrary(libName);

        Logger.debug("SoLoader", "system load success", libName);
    }
}
