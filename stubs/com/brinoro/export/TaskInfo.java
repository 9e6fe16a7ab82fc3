// Stand-in for outside code: file upload service client (public API), written from its callers.
package com.brinoro.export;

import java.util.Map;

/** Saved state of an unfinished upload. */
public class TaskInfo extends com.brinoro.core.m {
    public TaskInfo(String bizType, String filePath, String fileType, Map<String, String> metaInfo,
                    String fileId, long offset, int progress, String accessKey, int timeout) {
        super(bizType, filePath, fileType, metaInfo, fileId, offset, progress, accessKey, timeout);
    }
}
