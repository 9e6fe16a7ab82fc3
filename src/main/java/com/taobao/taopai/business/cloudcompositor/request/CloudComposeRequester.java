/*
 * Routes a compose request to one of two backends by the compose params' type: "0" goes to
 * MvapComposeRequest and "1" goes to XimalayaComposeRequest. Both are built with the same listener
 * and task handler, and the chosen one does all further work.
 */
package com.taobao.taopai.business.cloudcompositor.request;

import android.os.Handler;
import android.text.TextUtils;

import com.taobao.taopai.business.cloudcompositor.CloudComposeMediaItem;
import com.taobao.taopai.logging.Log;

public class CloudComposeRequester {

    private ICloudComposeRequest mXimalayaRequest;

    private ICloudComposeRequest mMvapRequest;

    public CloudComposeRequester(ICloudComposeRequestListener listener, Handler taskHandler) {
        mXimalayaRequest = new XimalayaComposeRequest(listener, taskHandler);
        mMvapRequest = new MvapComposeRequest(listener, taskHandler);
    }

    public void submitAsyncCall(CloudComposeMediaItem item, String imagePath) {
        if (item == null || item.getComposeParams() == null) {
            Log.e("CloudComposeRequester", "item == null || item.getComposeParams() == null");
            return;
        }
        ICloudComposeRequest requester;
        if (TextUtils.equals(item.getComposeParams().type, "0")) {
            requester = mMvapRequest;
        } else if (TextUtils.equals(item.getComposeParams().type, "1")) {
            requester = mXimalayaRequest;
        } else {
            // Any other type, including null, returns without calling the listener, so the caller
            // hears nothing back.
            return;
        }
        requester.submitTask(item, imagePath);
    }

    public void clearAll() {
        // Cancels polling and pending calls on both backends, since either one may hold an
        // in-flight task.
        mXimalayaRequest.clearAll();
        mMvapRequest.clearAll();
    }

}
