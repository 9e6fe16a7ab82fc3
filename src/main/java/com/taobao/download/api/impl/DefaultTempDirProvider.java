/*
 * Builds the temporary path from the "download-sdk/tmp" storage directory, which depends on
 * DownloadConfig.sContext having been assigned.
 */
package com.taobao.download.api.impl;

import com.taobao.download.DownloadConfig;
import com.taobao.download.api.TempDirProvider;
import com.taobao.download.util.FileUtils2;

public class DefaultTempDirProvider implements TempDirProvider{
    @Override
    public String getTempDir() {
        return FileUtils2.getStorageDir(DownloadConfig.sContext, "download-sdk/tmp");
    }
}
