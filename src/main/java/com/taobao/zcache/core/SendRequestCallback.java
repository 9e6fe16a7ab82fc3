/*
 * Carries one request id from sendRequest to completion: when the download finishes, that id plus
 * status code, headers, error and body go to the wrapper's native finish hook.
 */
package com.taobao.zcache.core;

import java.util.Map;

import com.taobao.zcache.Error;
import com.taobao.zcache.network2.DownloadCallback;

/**
 * 专用于sendRequest的callback，用保存的RequestId调用onSendRequestFinishedNative。
 */
class SendRequestCallback implements DownloadCallback {

    SendRequestCallback(ZCacheCoreWrapper coreWrapper, long requestId) {
        this.wrapper = coreWrapper;
        this.requestId = requestId;
    }

    final ZCacheCoreWrapper wrapper;
    final long requestId;

    @Override
    public void onFinished(int code, Map<String, String> headers, Error error, String content) {
        // The native hook runs only while isSoLoaded reports true; otherwise the result is dropped
        // silently.
        if (wrapper.isSoLoaded()) {
            wrapper.onSendRequestFinishedNative(requestId, code, headers, error, content);
        }
    }

}
