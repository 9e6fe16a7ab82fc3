/*
 * Groups UploadItems so they start together and report one combined outcome to a BatchListener.
 * addUpload wraps each item's own listener in a BatchItemListener, which forwards every event to
 * the original listener and then updates the batch. The last success brings a pending counter to
 * zero and fires onSuccess. The first failure or cancel is reported once, after which no further
 * listener calls are made. Items must be added and the listener set before start.
 */
package com.taobao.umipublish.tnode.submit.upload;

import com.brinoro.core.d;
import com.brinoro.core.e;
import com.brinoro.core.k;
import com.brinoro.core.l;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadBatch {
    private BatchListener listener;
    private List<UploadItem> uploads = new ArrayList<>();
    /**
     * Incremented once per addUpload and decremented once per item success. The batch's onSuccess
     * fires when it reaches zero.
     */
    private AtomicInteger pendingCount = new AtomicInteger();

    public void setListener(BatchListener listener) {
        this.listener = listener;
    }

    public void addUpload(UploadItem upload) {
        upload.setUploadListener(new BatchItemListener(upload.getUploadListener()));
        this.uploads.add(upload);
        this.pendingCount.incrementAndGet();
    }

    public void cancelAll() {
        for (UploadItem upload : uploads) {
            upload.cancel();
        }
    }


    /**
     * Returns false for an empty batch, for any missing file, and when File construction throws,
     * for example on a null path.
     */
    public boolean allFilesExist() {
        try {
            if (uploads.isEmpty()) {
                return false;
            }

            for (UploadItem upload : uploads) {
                String filePath = upload.getFilePath();
                File file = new File(filePath);
                if (!file.exists()) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    public void start() {
        if (listener != null) {
            // onBatchReady fires even for an empty batch. onSuccess then follows at once, because
            // no item will ever count the batch down.
            listener.onBatchReady(uploads);
        }
        if (uploads.isEmpty()) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        for (UploadItem upload : uploads) {
            upload.start();
        }
    }

    public static class CancelledResult extends l {

        public CancelledResult() {
            code = "-1";
            subcode = "-1";
            info = "cancel";
        }
    }

    private class BatchItemListener extends ForwardingUploadListener {

        BatchItemListener(d delegate) {
            setDelegate(delegate);
        }

        @Override
        public void onCancel(k request) {
            super.onCancel(request);
            if (listener != null) {
                listener.onItemFailure(request, new CancelledResult());
                // Clearing listener makes the first failure or cancel the only one reported. It
                // also stops every later onItemSuccess and the final onSuccess.
                listener = null;
            }
        }

        @Override
        public void onFailure(k request, l error) {
            super.onFailure(request, error);
            if (listener != null) {
                listener.onItemFailure(request, error);
                listener = null;
            }
            // A single failure calls cancel on every item in the batch, including items that
            // already finished.
            cancelAll();
        }

        @Override
        public void onSuccess(k request, e result) {
            super.onSuccess(request, result);
            // The count is decremented before the listener check, so it stays accurate even after
            // a failure has cleared listener.
            int pendingCount = UploadBatch.this.pendingCount.decrementAndGet();
            if (listener != null) {
                listener.onItemSuccess(request, result);
            }
            if (pendingCount == 0) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }
    }

    public interface BatchListener {


        void onItemSuccess(k request, e result);

        /**
         * 任一上传失败, 整体上传返回失败
         *
         * @param request
         * @param error
         */
        void onItemFailure(k request, l error);

        void onBatchReady(List<UploadItem> uploads);

        void onSuccess();
    }
}
