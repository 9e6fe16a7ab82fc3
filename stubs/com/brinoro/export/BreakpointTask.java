// Stand-in for outside code: file upload service client (public API), written from its callers.
package com.brinoro.export;

import java.util.Map;

/** An upload resumed from the saved state of an unfinished one. */
public class BreakpointTask implements IUploaderTask, com.brinoro.core.a {
    protected final com.brinoro.core.m info;

    public BreakpointTask(com.brinoro.core.m info) {
        this.info = info;
    }

    @Override public String getBizType() { return info.bizType; }
    @Override public String getFilePath() { return info.filePath; }
    @Override public String getFileType() { return info.fileType; }
    @Override public Map<String, String> getMetaInfo() { return info.metaInfo; }
}
