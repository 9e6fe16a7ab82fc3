/*
 * Turns one LogRecord into a ReportRequest and uploads it through Clock under the current session
 * id. It picks the in-memory body or the backing file by body type, and can delete the file once
 * the upload succeeds.
 */
package com.efs.sdk.base.core.logsender;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.config.dispatch.Dispatcher;
import com.efs.sdk.base.core.model.LogRecord;
import com.efs.sdk.base.core.report.Clock;
import com.efs.sdk.base.core.report.ReportRequest;
import com.efs.sdk.base.core.util.FileUtil;
import com.efs.sdk.base.upload.UploadResult;

public class DefaultLogSender implements LogSender {

    @Override
    @NonNull
    public UploadResult send(LogRecord data, boolean delete) {
        ReportRequest report = ReportRequest.newInstance();
        report.channel = data.getCompressType();
        report.deviceType = data.getEncryptType();
        report.hasSeq = data.getProtocol();
        report.type = data.getLogName();
        report.size = data.getDataLength();
        String sessionId = Dispatcher.getInstance().getSessionId(false);
        UploadResult uploadResult;
        // Body type 0 sends the record's data and 1 sends its file. Any other value skips the
        // upload and returns a fresh UploadResult.
        if ((data.getBodyType() == 0)) {
            uploadResult = Clock.getInstance()
                                .report(sessionId, report, data.getData(), data.isUploadAllowed());
        } else if (1 == data.getBodyType()) {//文件上报
            uploadResult = Clock.getInstance()
                                .report(sessionId, report, data.getFile(), data.isUploadAllowed());
        } else {
            uploadResult = new UploadResult();
        }
        // The file is removed only when the caller asked for deletion and the upload reported
        // success, so a failed upload leaves the file in place.
        if (uploadResult.success && delete) {
            FileUtil.delete(data.getFile());
        }
        return uploadResult;
    }
}
