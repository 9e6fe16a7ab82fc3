/*
 * Generates evenly spaced thumbnails of a video through the session's timeline thumbnailer, and
 * crops frames to a requested aspect ratio. Thumbnail times and size come from SelectCoverBottom's
 * constants, so the frames match its strip cells.
 */
package com.taobao.taopai.business.selectcover;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.tixel.api.media.ThumbnailGenerator;

import java.util.concurrent.TimeUnit;

class SelectCoverHelper {

    private final SessionBootstrap mSessionBootstrap;

    private final SessionClient mSessionClient;

    SelectCoverHelper(Activity activity) {
        mSessionBootstrap = Sessions.bootstrap(activity, null);
        mSessionClient = mSessionBootstrap.createSessionClient();
    }

    /**
     * Turns the aspect flag into a width/height ratio: 1 is 9:16, 2 is 1:1, 4 is 16:9 and 8 is
     * 3:4; any other value gives -1.
     */
    private float getRatioF(int aspectRatio) {
        float ratio;
        switch (aspectRatio) {
            case 1:
                ratio = 0.5625f;
                break;
            case 2:
                ratio = 1f;
                break;
            case 4:
                ratio = 16 / 9f;
                break;
            case 8:
                ratio = 0.75f;
                break;
            default:
                return -1;
        }
        return ratio;
    }

    /**
     * Gives the largest size with the target ratio that fits inside the bitmap: a wider source
     * keeps its height and a narrower one keeps its width. E.g. 1920x1080 with 0.5625 gives
     * 607x1080.
     */
    private Point getTargetSize(Bitmap bitmap, final float targetRatio) {
        Point targetSize = new Point();
        float sourceRatio = bitmap.getWidth() * 1f / bitmap.getHeight();
        if (sourceRatio > targetRatio) {
            // fit height
            int height = bitmap.getHeight();
            int width = (int) (height * targetRatio);
            targetSize.set(width, height);
        } else {
            // fit width
            int width = bitmap.getWidth();
            int height = (int) (width / targetRatio);
            targetSize.set(width, height);
        }
        return targetSize;
    }

    void generateThumbnail(final VideoInfo videoInfo, ThumbnailGenerator.ProgressCallback callback) {
        final ThumbnailGenerator generator;
        // A content URI, when present, is preferred over the file path.
        if (videoInfo.getContentUri() != null) {
            generator = mSessionBootstrap.createTimelineThumbnailer(mSessionClient, videoInfo.getContentUri());
        } else {
            generator = mSessionBootstrap.createTimelineThumbnailer(mSessionClient, videoInfo.getPath());
        }
        // Spreads ten timestamps from 0 in equal steps, in microseconds: a 10000 ms video gives a
        // step of 1,000,000 and times 0 to 9,000,000, so the last frame falls at 9/10 of the
        // duration.
        final long delta = TimeUnit.MILLISECONDS.toMicros(videoInfo.getDuration()) / SelectCoverBottom.THUMBNAIL_COUNT;
        final long[] timeList = new long[SelectCoverBottom.THUMBNAIL_COUNT];
        for (int frameIndex = 0; frameIndex < SelectCoverBottom.THUMBNAIL_COUNT; ++frameIndex) {
            timeList[frameIndex] = frameIndex * delta;
        }
        generator.setTimeList(timeList);
        generator.setImageSize(SelectCoverBottom.THUMBNAIL_SIZE);
        generator.setOnProgressCallback(callback);
        generator.start();
    }

    Bitmap handleRatio(Bitmap bitmap, int aspectRatio) {
        // A negative flag means no cropping.
        if (aspectRatio < 0) {
            return bitmap;
        }
        float ratio = getRatioF(aspectRatio);
        Point targetSize = getTargetSize(bitmap, ratio);
        if (bitmap.getWidth() == targetSize.x && bitmap.getHeight() == targetSize.y) {
            return bitmap;
        }
        // The crop is centered on the trimmed axis, e.g. a 1920-wide bitmap cropped to 607 starts
        // at x (1920 - 607) / 2 = 656.
        if (bitmap.getWidth() > targetSize.x) {
            return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - targetSize.x) / 2, 0, targetSize.x, targetSize.y);
        } else {
            return Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - targetSize.y) / 2, targetSize.x, targetSize.y);
        }
    }
}
