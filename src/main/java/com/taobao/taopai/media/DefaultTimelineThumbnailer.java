/*
 * Extracts thumbnails at a list of timestamps from a media source delivered as an RxJava Single,
 * using TPMediaFrame. Callers set the source, image size, optional callback and either explicit
 * times or an evenly spaced range, then call start; once the source resolves, a TPMediaFrame runs
 * and is cancelled when the returned Disposable is disposed, while errors go to the tracker.
 */
package com.taobao.taopai.media;

import com.taobao.taopai.business.record.videopicker.TPMediaFrame;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.media.MediaSource;
import com.taobao.tixel.api.media.ThumbnailGenerator;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

public class DefaultTimelineThumbnailer implements ThumbnailGenerator {

    private long[] timeUsList;

    private Single<MediaSource> path;

    private int imageSize;

    private ProgressCallback onProgressCallback;

    @Override
    public void setImageSize(int size){
        this.imageSize = size;
    }

    @Override
    public void setOnProgressCallback(ProgressCallback callback) {
        this.onProgressCallback = callback;
    }

    public ThumbnailGenerator setSource(Single<MediaSource> mediaSource){
        this.path = mediaSource;
        return this;
    }

    @Override
    public void setTimeList(final long[] timeList){
        this.timeUsList = timeList;
    }

    /**
     * Times start at st and step by (ed - st) / num, so ed itself is never included: st=0,
     * ed=10,000,000, num=4 gives 0, 2.5M, 5M and 7.5M; num=0 throws ArithmeticException.
     */
    @Override
    public void setTimeRange(long st, long ed, int num){
        this.timeUsList = new long[num];
        long interval = (ed - st) / num;

        this.timeUsList[0] = st;
        for(int i = 0 ; i < timeUsList.length - 1 ; i++){
            timeUsList[i + 1] = timeUsList[i] + interval;
        }
    }

    @Override
    public Disposable start(){
        // The callback is captured now, so changing it after start does not reach this run.
        final ProgressCallback onProgressCallback = this.onProgressCallback;
        final TPMediaFrame.IListener listener;
        if (null == onProgressCallback) {
            listener = null;
        } else {
            listener = (index, bitmap) -> onProgressCallback.onProgress(this, index, bitmap);
        }

        return path.flatMapCompletable(mediaSource -> Completable.create(emitter -> {
            TPMediaFrame tpMediaFrame = new TPMediaFrame(mediaSource, timeUsList, imageSize, listener);
            tpMediaFrame.start();
            emitter.setCancellable(tpMediaFrame);
        }))
            .subscribe(() ->{ }, e ->
                Trackers.sendError(0, e)
            );
    }
}
