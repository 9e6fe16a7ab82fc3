package com.brinoro.core;

import java.util.Map;

/** Saved state of an unfinished upload, handed back by {@link i#a(String, c, android.os.Handler)}. */
public class m extends UploadFileData {
    public m(String bizType, String filePath, String fileType, Map<String, String> metaInfo,
             String fileId, long offset, int progress, String accessKey, int timeout) {
        super(bizType, filePath, fileType, metaInfo, fileId, offset, progress, accessKey, timeout);
    }
}
