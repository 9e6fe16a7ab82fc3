package com.taobao.tixel.magicwand.common.upload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;
import java.util.Map;

/**
 * The upload service's callback binder: the service reports each task's state to the clients
 * registered with {@link IUploadService#registerCallback}.
 */
public interface UploadCallback extends IInterface {

    void onStart(UploadTask task);

    void onProgress(UploadTask task, int progress);

    void onPause(UploadTask task);

    void onCancelled(UploadTask task);

    void onSuccess(UploadTask task, String bizResult, String fileUrl, Map<Object, Object> customParams);

    void onFailure(UploadTask task, String errorCode, String subCode, String errorInfo);

    /** Unfinished tasks of bizCode found again and resumed. */
    void onTasksRestored(String bizCode, List<UploadTask> tasks);

    abstract class Stub extends Binder implements UploadCallback {
        private static final String DESCRIPTOR = "com.taobao.tixel.magicwand.common.upload.UploadCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** Does nothing on every event; clients override the ones they need. */
    class UploadCallbackAdapter extends Stub {
        @Override public void onStart(UploadTask task) { }
        @Override public void onProgress(UploadTask task, int progress) { }
        @Override public void onPause(UploadTask task) { }
        @Override public void onCancelled(UploadTask task) { }
        @Override public void onSuccess(UploadTask task, String bizResult, String fileUrl, Map<Object, Object> customParams) { }
        @Override public void onFailure(UploadTask task, String errorCode, String subCode, String errorInfo) { }
        @Override public void onTasksRestored(String bizCode, List<UploadTask> tasks) { }
    }
}
