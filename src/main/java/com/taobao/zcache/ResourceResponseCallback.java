package com.taobao.zcache;

/**
 * Receives the answer of an asynchronous resource request.
 */
public interface ResourceResponseCallback {
    void finish(ResourceResponse response);
}
