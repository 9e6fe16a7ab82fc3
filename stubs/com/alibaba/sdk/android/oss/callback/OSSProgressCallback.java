// Stand-in for outside code: the object storage client, written from its callers (uploads with plain HTTP PUT).
package com.alibaba.sdk.android.oss.callback;

/** Told how many bytes of a request are sent. */
public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
