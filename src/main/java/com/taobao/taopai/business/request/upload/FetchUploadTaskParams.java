package com.taobao.taopai.business.request.upload;

import java.io.Serializable;

/**
 * Parameters of the upload task query (mtop.taobao.media.content.query).
 */
public class FetchUploadTaskParams implements Serializable {
    /** Page of the task list, from 1. */
    public int pageNum = 1;
    public int pageSize = 20;

    public FetchUploadTaskParams() {
    }

    public FetchUploadTaskParams(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
