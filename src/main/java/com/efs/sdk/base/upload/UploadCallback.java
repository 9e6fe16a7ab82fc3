/*
 * Routes a raw chain result to onSuccess or onFailure depending on whether it is a non-null,
 * successful upload result.
 */
package com.efs.sdk.base.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.sdk.base.core.util.chain.ResultCallback;

public abstract class UploadCallback implements ResultCallback {

    @Override
    public void result(@Nullable Object result) {
        dispatch((UploadResult) result);
    }

    public abstract void onSuccess(@NonNull UploadResult result);

    public abstract void onFailure(@Nullable UploadResult result);

    public void dispatch(@Nullable UploadResult result) {
        // Null results also go to onFailure, which is why its parameter is nullable.
        if (result == null || !result.success) {
            onFailure(result);
        } else {
            onSuccess(result);
        }
    }

}
