/*
 * Supplies video frame thumbnails as Singles: the frame at the requested timestamp is read on a
 * pool thread and delivered on the Android main thread. When a request has no path, the path given
 * to setVideoPath is awaited first and written into the request.
 */
package com.taobao.taopai.business.media;

import android.graphics.Bitmap;

import com.taobao.tixel.android.media.MediaMetadataUtils;
import com.taobao.tixel.api.media.ThumbnailRequest;
import com.taobao.tixel.api.media.ThumbnailSource;
import com.taobao.tixel.scheduler.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class VideoThumbnailer implements ThumbnailSource {

    /**
     * Used only for requests without a path, so it must be set before such a request.
     */
    private Single<String> videoPath;

    private static Bitmap getThumbnail(ThumbnailRequest request) throws IOException
    {
        // Example: a timestamp of 1,500,000 microseconds becomes 1500 ms; height is passed before
        // width.
        long timestamp = TimeUnit.MICROSECONDS.toMillis(request.timestampUs);

        return MediaMetadataUtils.getKeyFrame(request.path, timestamp, request.outputHeight, request.outputWidth);
    }

    @Override
    public Single<Bitmap> requestThumbnail(ThumbnailRequest request) {

        // without a path the video path is resolved first
        return (request.path == null ? videoPath.cache().flatMap(path -> {

                    // The resolved path is written into the request object itself, so a later use
                    // of the same request skips resolution.
                    request.path = path;
                    return Single.fromCallable(
                            () -> getThumbnail(request)
                    );
                })
                : Single.fromCallable(
                () -> getThumbnail(request)
        )).subscribeOn(Schedulers.threadPoolScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    public void setVideoPath(Single<String> videoPath) {
        this.videoPath = videoPath;
    }

}
