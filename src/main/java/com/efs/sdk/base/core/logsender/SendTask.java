/*
 * Worker-thread job that uploads one record with file deletion enabled and reports back to
 * LogSendHandler under its id. It posts 0 on success and the result's HTTP code otherwise.
 */
package com.efs.sdk.base.core.logsender;

import com.efs.sdk.base.core.model.LogRecord;
import com.efs.sdk.base.upload.UploadResult;

public class SendTask implements Runnable {
    private LogRecord logData;
    private LogSender sender;
    private String logId;

    public SendTask(LogRecord logData, LogSender sender, String logId) {
        this.logData = logData;
        this.sender = sender;
        this.logId = logId;
    }

    @Override
    public void run() {
        UploadResult result;
        // A missing record or sender still posts a result, built from a fresh UploadResult, so its
        // id still leaves pendingIds.
        if (this.logData == null || sender == null) {
            result = new UploadResult();
        } else {
            result = this.sender.send(this.logData, true);
        }

        LogSendHandler.getInstance()
                      .postResult(this.logId, result.success ? 0 : result.getHttpCode());
        this.logId = null;
        this.sender = null;
    }
}
