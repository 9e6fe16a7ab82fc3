/*
 * Holds one shared uploader, created by the factory when the singleton is first used, and a list
 * of result callbacks handed out only as copies.
 */
package com.efs.sdk.base.upload;

import com.efs.sdk.base.core.util.chain.ResultCallback;
import com.efs.sdk.base.core.util.net.UploaderFactory;

import java.util.ArrayList;
import java.util.List;

public class UploadManager {

    private Uploader uploader;
    private List<ResultCallback<UploadResult>> callbacks;

    private static class InstanceHolder {
        private static final UploadManager INSTANCE = new UploadManager();
    }

    private UploadManager() {
        uploader = UploaderFactory.create();
        callbacks = new ArrayList<>(1);
    }

    public static UploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Uploader getUploader() {
        return uploader;
    }

    public List<ResultCallback<UploadResult>> getCallbacks() {
        // Returns a fresh copy, so callers can change it without altering the stored list.
        return new ArrayList<>(callbacks);
    }
}
