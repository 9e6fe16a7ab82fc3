/*
 * Single-method contract for uploading one LogRecord and returning a non-null UploadResult.
 */
package com.efs.sdk.base.core.logsender;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.model.LogRecord;
import com.efs.sdk.base.upload.UploadResult;

public interface LogSender {

    @NonNull
    UploadResult send(LogRecord log, boolean fromFile);

}
