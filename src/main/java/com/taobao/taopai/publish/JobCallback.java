package com.taobao.taopai.publish;

/**
 * Told of each change of a publication job and of its end.
 */
interface JobCallback {
    void onJobFinish(UploaderPublicationJob job);

    void onJobUpdate(UploaderPublicationJob job);
}
