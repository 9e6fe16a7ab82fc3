/*
 * Uploads a list of media items and reports each item's progress, success or failure to one
 * IUploadListener. upload wraps every item in a CloudUploadTask, keeps it in mTaskMap and passes
 * it to a() on the object n.bMc() returns, together with this helper and a main-looper Handler.
 * The callback methods cast the request back to CloudUploadTask to recover the item before
 * forwarding. cancelAll hands every stored task to b() and empties the map.
 */
package com.taobao.taopai.business.cloudcompositor.upload;

import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.business.cloudcompositor.CloudComposeMediaItem;
import com.taobao.tixel.log.a;
import com.brinoro.core.d;
import com.brinoro.core.e;
import com.brinoro.core.i;
import com.brinoro.core.k;
import com.brinoro.core.l;
import com.brinoro.core.n;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudComposeUploadHelper implements d {
    private static final String TAG = "CCUpload";

    private final IUploadListener mUploadListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Tasks by id. The id is the item's hashCode, so two items with equal hashes share a key and
     * the later task replaces the earlier one here.
     */
    private final Map<Integer, CloudUploadTask> mTaskMap = new HashMap<>();

    public CloudComposeUploadHelper(IUploadListener listener) {
        mUploadListener = listener;
    }

    public void cancelAll() {
        Collection<CloudUploadTask> taskList = mTaskMap.values();
        for (CloudUploadTask task : taskList) {
            n.bMc().b(task);
        }

        // Cleared only after the loop, so the map is not changed while its values view is being
        // walked.
        mTaskMap.clear();
    }

    @Override
    public void onCancel(k uploadRequest) {

    }

    @Override
    public void onFailure(k uploadRequest, l uploadError) {
        a.i(TAG, "upload fail " + uploadError.code);

        if (uploadRequest instanceof CloudUploadTask) {
            final CloudUploadTask cloudUploadTask = (CloudUploadTask) uploadRequest;
            mUploadListener.onUploadFail(cloudUploadTask.getItem(), uploadError.code, uploadError.info);
        }
    }

    @Override
    public void onPause(k uploadRequest) {
        mUploadListener.onUploadFail(((CloudUploadTask) uploadRequest).getItem(), "upload_pause", "");
    }

    @Override
    public void onProgress(k uploadRequest, int i) {
        if (uploadRequest instanceof CloudUploadTask) {
            final CloudUploadTask task = (CloudUploadTask) uploadRequest;
            mUploadListener.onUploadProgress(task.getItem(), i);
        }
    }

    @Override
    public void onResume(k uploadRequest) {

    }

    @Override
    public void onStart(k uploadRequest) {

    }

    @Override
    public void onSuccess(k uploadRequest, e uploadResult) {
        if (uploadRequest instanceof CloudUploadTask) {
            final CloudUploadTask task = (CloudUploadTask) uploadRequest;
            mUploadListener.onUploadSuccess(task.getItem(), uploadResult.getFileUrl());
        }
    }

    @Override
    public void onWait(k request) {
        mUploadListener.onUploadFail(((CloudUploadTask) request).getItem(), "upload_wait", "");
        cancelAll();
    }

    public void upload(List<CloudComposeMediaItem> mediaList) {
        i uploader = n.bMc();

        for (CloudComposeMediaItem item : mediaList) {
            CloudUploadTask task = new CloudUploadTask(item.hashCode(), item);
            mTaskMap.put(task.getId(), task);

            // A false result fails that item at once with an empty code, but its task stays in
            // mTaskMap and the loop moves on to the next item.
            if (!uploader.a(task, this, mHandler)) {
                mUploadListener.onUploadFail(item, "", "upload start fail");
            }
        }
    }

    public interface IUploadListener {
        void onUploadProgress(CloudComposeMediaItem item, int percent);

        void onUploadSuccess(CloudComposeMediaItem item, String ossKey);

        void onUploadFail(CloudComposeMediaItem item, String code, String msg);
    }
}
