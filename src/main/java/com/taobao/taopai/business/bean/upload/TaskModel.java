package com.taobao.taopai.business.bean.upload;

import com.taobao.taopai.business.share.model.ShareVideoInfo;

/**
 * One upload of the upload manager: the video, its progress in percent and its state.
 */
public class TaskModel {

    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_DONE = 4;

    public ShareVideoInfo video;

    public int progress;

    public int status = STATUS_UPLOADING;
}
