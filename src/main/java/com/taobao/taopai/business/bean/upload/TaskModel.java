package com.taobao.taopai.business.bean.upload;

import com.taobao.taopai.business.share.model.ShareVideoInfo;

/**
 * One upload of the upload manager: the video, its progress in percent and its state.
 */
public class TaskModel {

    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_DONE = 2; // the page's progress component shows 3 and 4 as retry states

    public ShareVideoInfo video;

    public int progress;

    public int status = STATUS_UPLOADING;
}
