package com.taobao.taopai.business.weex;

/**
 * A page that runs uploads and tells its clients how they progress.
 */
public interface UploadProgressHost {

    void addVideoProgressListener(UploadProgressClient listener);
}
