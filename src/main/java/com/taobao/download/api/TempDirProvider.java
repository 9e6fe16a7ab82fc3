/*
 * Contract that supplies the directory path used for temporary files.
 */
package com.taobao.download.api;

public interface TempDirProvider {
    String getTempDir();
}
