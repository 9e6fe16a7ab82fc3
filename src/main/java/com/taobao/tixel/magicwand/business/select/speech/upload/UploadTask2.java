/*
 * Base for upload tasks that keep a file path and extract the object key from the biz result text.
 */
package com.taobao.tixel.magicwand.business.select.speech.upload;

import com.brinoro.core.k;

/**
 * 上传任务
 */
public abstract class UploadTask2 implements k {
    protected String mFilePath;

    public abstract String parseObjectKey(String bizResult);
}
