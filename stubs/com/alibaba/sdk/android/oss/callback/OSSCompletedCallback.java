// Stand-in for outside code: the object storage client, written from its callers (uploads with plain HTTP PUT).
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/** Told how a request ended. */
public interface OSSCompletedCallback<T, R> {
    void onSuccess(T request, R result);

    void onFailure(T request, ClientException clientException, ServiceException serviceException);
}
