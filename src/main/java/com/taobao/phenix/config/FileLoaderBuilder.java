/*
 * Hands out one FileLoader, creating a DefaultFileLoader on the first call if none was set. The
 * synchronized built flag makes every later call return that same instance.
 */
package com.taobao.phenix.config;

import com.taobao.phenix.loader.file.DefaultFileLoader;
import com.taobao.phenix.loader.file.FileLoader;

public class FileLoaderBuilder {
    private boolean built;
    private FileLoader fileLoader;

    public synchronized FileLoader getFileLoader() {
        if (built) {
            return fileLoader;
        }
        built = true;
        if (fileLoader == null) {
            fileLoader = new DefaultFileLoader();
        }
        return fileLoader;
    }
}
