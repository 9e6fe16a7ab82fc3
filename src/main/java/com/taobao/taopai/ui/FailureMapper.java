/*
 * Turns a failure into a message for the user. The exception is reduced to two error codes. The
 * first code picks a string resource: two specific codes have their own strings, and any other
 * falls back to the caller's default. Both codes are then formatted into that string.
 */
package com.taobao.taopai.ui;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.taobao.taopai.business.R;
import com.taobao.tixel.api.error.ErrorMapper;

public class FailureMapper {

    @NonNull
    public static String getFailureMessage(@NonNull Context context, @NonNull Throwable exception, @StringRes int defaultMessage) {
        int errorCode = ErrorMapper.toErrorCode(exception);
        int errorCode2 = ErrorMapper.getErrorCode2(exception);
        Resources resources = context.getResources();
        int messageId;
        switch (errorCode) {
        case 50003:
            messageId = R.string.taopai_failure_not_found;
            break;

        case 50001:
            messageId = R.string.taopai_failure_no_space;
            break;

        default:
            messageId = defaultMessage;
            break;
        }
        // Both codes are passed as format arguments, so a resource can show them through
        // placeholders; a resource without placeholders ignores them.
        return resources.getString(messageId, errorCode, errorCode2);
    }
}
