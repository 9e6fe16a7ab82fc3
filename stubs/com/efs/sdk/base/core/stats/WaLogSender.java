// Stand-in for outside code: the app log reporting SDK (no report server in this build), written from its callers.
package com.efs.sdk.base.core.stats;

import com.efs.sdk.base.core.logsender.DefaultLogSender;
import com.efs.sdk.base.core.logsender.LogSender;
import com.efs.sdk.base.core.model.LogRecord;
import com.efs.sdk.base.upload.UploadResult;

/** Sends the SDK's own statistics logs ("wa") the same way as other logs. */
public class WaLogSender implements LogSender {
    private final DefaultLogSender sender = new DefaultLogSender();

    @Override
    public UploadResult send(LogRecord log, boolean fromFile) {
        return sender.send(log, fromFile);
    }
}
