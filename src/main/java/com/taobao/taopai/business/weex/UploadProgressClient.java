package com.taobao.taopai.business.weex;

import com.taobao.taopai.business.bean.upload.TaskModel;

/**
 * Shows the progress of uploads; registered with an UploadProgressHost.
 */
public interface UploadProgressClient {

    void progress(TaskModel taskModel);
}
