// Stand-in for outside code: the object storage client, written from its callers (uploads with plain HTTP PUT).
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.concurrent.Future;

/** The storage client. */
public interface OSS {
    Future<PutObjectResult> asyncPutObject(PutObjectRequest request,
                                          OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback);
}
