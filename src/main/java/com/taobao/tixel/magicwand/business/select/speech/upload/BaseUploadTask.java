/*
 * Upload task base whose subclasses store a file path and parse the result string.
 */
package com.taobao.tixel.magicwand.business.select.speech.upload;

import com.brinoro.export.IUploaderTask;

public abstract class BaseUploadTask implements IUploaderTask {
    protected String mFilePath;

    /**
     * 解析ossKey
     */
    public abstract String getSuccessInfo(String result);
}
