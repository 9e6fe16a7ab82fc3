package com.taobao.taopai.business.request.upload;

import java.io.Serializable;
import java.util.List;

/**
 * The upload tasks of the upload page: those the content query returns, and the local ones.
 */
public class UploadTaskModel implements Serializable {

    public List<UploadTaskBean> result;

    /**
     * One upload as the upload page shows it.
     */
    public static class UploadTaskBean implements Serializable {
        /** Key of the task; the page sends it back to retry the task. */
        public String taskKey;
        public String title;
        public String coverUrl;
        public String videoId;
        /** Percent uploaded. */
        public int progress;
        /** One of the TaskModel STATUS_ values. */
        public int status;
    }
}
