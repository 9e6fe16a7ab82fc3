/*
 * Turns upload outcomes into results for one dispatching event. Success sends the result map.
 * Failure and cancellation send a CallbackError whose third argument is an empty JSON object.
 */
package com.taobao.umipublish.extension;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.umipublish.tnode.submit.upload.ForwardingUploadListener;
import com.brinoro.core.UploadError;
import com.brinoro.core.UploadRequest;
import com.brinoro.core.UploadResult;

final class UploadResultCallback extends ForwardingUploadListener {
    final EngineHost.DispatchEvent component;

    UploadResultCallback(EngineHost.DispatchEvent eventDesc) {
        this.component = eventDesc;
    }

    @Override
    public void onCancel(UploadRequest request) {
        // Cancellation has no error code, so a fixed message with an empty info string is
        // reported.
        this.component.callback.onResult(this.component,
                new EngineHost.CallbackError("upload cancel", "", "{}"));
    }

    @Override
    public void onFailure(UploadRequest request, UploadError error) {
        // The upload error's code and info are passed straight into the error result.
        this.component.callback.onResult(this.component,
                new EngineHost.CallbackError(error.code, error.info, "{}"));
    }

    @Override
    public void onSuccess(UploadRequest request, UploadResult result) {
        this.component.callback.onResult(this.component, result.getResultMap());
    }
}
