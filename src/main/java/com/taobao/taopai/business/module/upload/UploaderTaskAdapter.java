/*
 * Bridges one upload task's listener callbacks into RxJava: progress goes to an optional
 * Observer<Integer> and the final outcome to a SingleEmitter. The constructor registers this
 * object as the observer's Disposable and as the emitter's Cancellable. Disposing the Single
 * therefore calls cancel, and disposing the progress subscription silences progress events. Start,
 * pause and resume are sent on the progress stream as 0, -1 and -2. A failure becomes an
 * UploaderTaskException tagged with fileType.
 */
package com.taobao.taopai.business.module.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinoro.core.d;
import com.brinoro.core.e;
import com.brinoro.core.i;
import com.brinoro.core.k;
import com.brinoro.core.l;

import io.reactivex.Observer;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

import java.util.concurrent.CancellationException;

public class UploaderTaskAdapter implements d, Cancellable, Disposable {

    /**
     * Same value as the default of UploaderTaskException.type.
     */
    public static final int TYPE_UNKNOWN = -1;
    /**
     * 任务类型 -- 视频
     */
    public static final int TYPE_VIDEO = 0;
    /**
     * 任务类型 -- 图片
     */
    public static final int TYPE_IMAGE = 1;

    private final UploaderTask task;

    private final i uploaderManager;

    private final SingleEmitter<e> resultEmitter;

    @Nullable
    private final Observer<Integer> progressObserver;

    /**
     * Set only by dispose. Every progress-path callback checks it.
     */
    protected boolean disposed;
    private final int fileType;

    public UploaderTaskAdapter(@NonNull i uploaderManager, @NonNull UploaderTask task, @NonNull SingleEmitter<e> resultEmitter,
                               @Nullable Observer<Integer> progressObserver, int fileType) {
        this.uploaderManager = uploaderManager;
        this.resultEmitter = resultEmitter;
        this.progressObserver = progressObserver;
        this.task = task;
        this.fileType = fileType;
        if (progressObserver != null) {
            // Called before any progress is delivered, so the observer holds a Disposable from the
            // start.
            progressObserver.onSubscribe(this);
        }
        // When the Single's subscriber disposes, the emitter calls cancel(), which passes the task
        // to uploaderManager.b.
        resultEmitter.setCancellable(this);
    }

    @Override
    public void cancel() {
        uploaderManager.b(task);
    }

    @Override
    public void dispose() {
        // This records the flag. Progress callbacks below check it and stop emitting once set.
        disposed = true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void onCancel(k request) {
        // Skipped once the subscriber has disposed. In RxJava 2, an error emitted after disposal
        // would otherwise go to the global RxJavaPlugins error handler.
        if (!resultEmitter.isDisposed()) {
            resultEmitter.onError(new CancellationException());
        }
    }

    @Override
    public void onFailure(k request, l error) {
        if (!resultEmitter.isDisposed()) {
            // fileType travels with the error so that catchers can tell which file failed.
            resultEmitter.onError(new UploaderTaskException(error, fileType));
        }
    }

    @Override
    public void onPause(k request) {
        if (progressObserver != null && !disposed) {
            // -1 equals UploaderTask.UPLOADER_PAUSE.
            progressObserver.onNext(-1);
        }
    }

    @Override
    public void onProgress(k request, int progress) {
        if (progressObserver != null && !disposed) {
            progressObserver.onNext(progress);
        }
    }

    @Override
    public void onResume(k request) {
        if (progressObserver != null && !disposed) {
            // -2 equals UploaderTask.UPLOADER_RESUME.
            progressObserver.onNext(-2);
        }
    }

    @Override
    public void onStart(k request) {
        if (progressObserver != null && !disposed) {
            progressObserver.onNext(0);
        }
    }

    @Override
    public void onSuccess(k request, e result) {
        // The progress stream completes before the result is emitted.
        if (null != progressObserver && !disposed)
            progressObserver.onComplete();

        if (!resultEmitter.isDisposed()) {
          resultEmitter.onSuccess(result);
       }
    }

    @Override
    public void onWait(k request) {

    }


}
