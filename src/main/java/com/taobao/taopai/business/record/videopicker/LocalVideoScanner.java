/*
 * Scans MediaStore's external videos from newest to oldest and builds VideoInfo entries. It
 * filters out empty files, missing files, and videos whose duration falls outside the configured
 * range, and it stops once the limit of accepted videos is reached. Each accepted video is
 * published as progress before it is added to the final list. The setters must be called before
 * execute, because doInBackground reads the fields. getVideoInfoExtend is a separate static helper
 * that fills in rotation and ratio type for an entry that already exists.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.taobao.taopai.android.content.ContentSupport;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPVideoUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoScanner extends AsyncTask<Void, VideoInfo, List<VideoInfo>> {

    private static final String TAG = "LocalVideoScanner";

    /**
     * The defaults are 0 and Long.MAX_VALUE, which accept any non-negative duration. The bounds
     * are inclusive.
     */
    private long minDurationMillis;
    private long maxDurationMillis = Long.MAX_VALUE;
    private int limit = Integer.MAX_VALUE;

    // for columns
    int ixData;
    int ixMime;
    int ixId;
    int ixSize;
    int ixTitle;

    ContentResolver mContentResolver;
    boolean readTPVideoOnly;

    private Context context;
    private int mTotalVideoCount;

    public LocalVideoScanner(Context context) {
        this.context = context;
    }

    /**
     * 添加视频文件
     *
     * @param videoList
     * @param imageCursor
     * @return 1 停止扫描，0 继续扫描
     */
    private int addVideo(List<VideoInfo> videoList, Cursor imageCursor) {
        // The return value is 1 only when the row cannot be read or the task is cancelled. Skipped
        // rows return 0 and do not count toward mTotalVideoCount.
        final String path;
        try {
            path = imageCursor.getString(ixData); // path
        } catch (CursorIndexOutOfBoundsException e) {
            return 1;
        }
        if (isCancelled()) {
            return 1;
        }

        long videoId = imageCursor.getLong(ixId);
        long fileLen = imageCursor.getLong(ixSize);

        // ignore zero file
        if (fileLen <= 0) {
            Log.fw(TAG, "Local video: %s with size=size not support", path, fileLen);
            return 0;
        }
        if (!isFileExist(path, videoId)) {
            return 0;
        }

        int durationIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        // The duration is read with getInt and widened to long.
        long duration = imageCursor.getInt(durationIndex);
        if (duration < minDurationMillis || duration > maxDurationMillis) {
            Log.fw(
                TAG,
                "Local video %s with duration=%d not in [%d, %d]",
                path,
                duration,
                minDurationMillis,
                maxDurationMillis);
            return 0;
        }

        int dateAddedIx = imageCursor.getColumnIndex("date_added");
        // If there is no date_added column, the time is 0.
        long dateAdded = dateAddedIx >= 0 ? imageCursor.getLong(dateAddedIx) : 0;
        VideoInfo videoInfo = new VideoInfo(path);
        videoInfo.videoId = videoId;
        videoInfo.setTime(dateAdded);
        videoInfo.setDuration(duration);
        videoInfo.setWidth(imageCursor.getInt(imageCursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)));
        videoInfo.setHeight(imageCursor.getInt(imageCursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)));

        // Each accepted video goes out through publishProgress, so onProgressUpdate gets entries
        // one at a time on the UI thread before the whole list is returned.
        publishProgress(videoInfo);

        videoList.add(videoInfo);
        mTotalVideoCount++;
        return 0;
    }

    @Override
    protected List<VideoInfo> doInBackground(Void... params) {
        List<VideoInfo> videoList = new ArrayList<>();
        mContentResolver = context.getContentResolver();

        readTPVideoOnly = OrangeUtil.importTaopaiVideoOnly();

        String[] projection = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT};

        // The query sorts by DATE_ADDED with no direction, which means ascending. Walking from the
        // last row back therefore yields the newest videos first.
        Cursor videoCursor = ContentSupport.query(
            mContentResolver,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection, null, null,
            MediaStore.Video.Media.DATE_ADDED);

        if (videoCursor == null) {
            return videoList;
        }
        ixData = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        ixMime = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
        ixId = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.
            _ID);
        ixSize = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.
            SIZE);
        ixTitle = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
        mTotalVideoCount = 0;
        // add last one
        videoCursor.moveToLast();
        if (!isLimitReached()) {
            addVideo(videoList, videoCursor);
        }
        while (videoCursor.moveToPrevious()) {
            // The limit is checked before each row. For example, with setLimit(3), the loop breaks
            // after the third accepted video, even if rows remain.
            if (isLimitReached()) {
                break;
            }
            int rst = addVideo(videoList, videoCursor);
            if (rst == 0) {
                continue;
            } else if (rst == 1) {
                break;
            }
        }
        videoCursor.close();
        return videoList;
    }

    public int getTotalVideoCount() {
        return mTotalVideoCount;
    }

    /**
     * A missing file path is accepted only if videoId is positive and its content URI resolves.
     */
    private boolean isFileExist(String path, long videoId) {
        if (TPVideoUtil.isFileExists(path)) {
            return true;
        } else {
            if (videoId > 0) {
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(videoId)).build();
                return TPVideoUtil.isContentUriExists(context, uri);
            }
        }
        return false;

    }

    private boolean isLimitReached() {
        return getTotalVideoCount() >= limit;
    }

    /**
     * 限制取出视频的数量
     *
     * @param limit
     */
    public void setLimit(int limit) {
        // A negative limit is clamped to 0. With 0, isLimitReached is true from the start and no
        // video is added.
        if (limit < 0) {
            limit = 0;
        }
        this.limit = limit;
    }

    /**
     * 设置最大的视频长度
     *
     * @param maxDurationMillis ms
     */
    public void setMaxDuration(long maxDurationMillis) {
        this.maxDurationMillis = maxDurationMillis;
    }

    /**
     * 设置最小的视频长度
     * @param minDurationMillis ms
     */
    public void setMinDuration(long minDurationMillis) {
        this.minDurationMillis = minDurationMillis;
    }

    public static void getVideoInfoExtend(final VideoInfo videoInfo_) {
        int rotate = 0;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // If reading fails, the error is logged and rotate stays 0, so the ratio is classified
            // as unrotated.
            mediaMetadataRetriever.setDataSource(videoInfo_.getPath());
            String rotationStr = mediaMetadataRetriever.extractMetadata(24);
            rotate = Integer.parseInt(rotationStr);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
            }
        }

        int videoRatioType = -1;
        // This uses the width and height already stored on the VideoInfo. A zero height gives an
        // infinite or NaN ratio, which fails every comparison and leaves type -1.
        double ratio = (double) videoInfo_.getWidth() * 1D / (double) videoInfo_.getHeight();
        if (Math.abs(ratio - 1D) < 0.023) {// 1:1
            videoRatioType = 2;
        } else if (Math.abs(ratio - 0.5625) < 0.023) {// 9:16
            if (rotate == 90 || rotate == 270) {
                videoRatioType = 4;
            } else {
                videoRatioType = 1;
            }
        } else if (Math.abs(ratio - 1.7777777777777777D) < 0.023) {// 16:9
            if (rotate == 90 || rotate == 270) {
                videoRatioType = 1;
            } else {
                videoRatioType = 4;
            }
        }

        videoInfo_.setRotation(rotate);
        videoInfo_.setRatioType(videoRatioType);
    }
}
