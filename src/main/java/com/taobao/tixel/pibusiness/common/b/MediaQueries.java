/*
 * Column lists and SQL LIKE patterns for querying the Android MediaStore. For each of videos and
 * images there is a short projection for album buckets, a full projection for item rows, and three
 * selection patterns that the caller places into its own query.
 */
package com.taobao.tixel.pibusiness.common.b;

import android.provider.MediaStore;

public interface MediaQueries {
    /**
     * Two columns per video row: the album's display name and the file path.
     */
    String[] videoBucketProjection = new String[] {
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, //相册名
            MediaStore.Video.Media.DATA
    };
    /**
     * In SQL LIKE, % matches any run of characters, so these match MIME types starting with
     * "video/", paths containing "/." and paths containing "/LOST.DIR".
     */
    String[] videoSelection = new String[] {"video/%", "%/.%", "%/LOST.DIR%"};
    /**
     * Same two columns as videoBucketProjection, read from the image table.
     */
    String[] imageBucketProjection = new String[] {
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,//相册名字
            MediaStore.Images.Media.DATA
    };
    /**
     * 图片查询条件
     */
    String[] imageSelection = new String[] {"image/%", "%/.%", "%/LOST.DIR%"};
    /**
     * Ten columns; the video row has a DURATION column that imageProjection does not.
     */
    String[] videoProjection = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.MIME_TYPE, // 媒体类型
            MediaStore.Video.Media.DISPLAY_NAME,//视频名字
            MediaStore.Video.Media.SIZE,//视频大小
            MediaStore.Video.Media.DATE_MODIFIED,//视频更新时间
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, //相册名
            MediaStore.Video.Media.WIDTH,//视频宽度
            MediaStore.Video.Media.HEIGHT//视频高度
    };

    String[] imageProjection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE, // 媒体类型
            MediaStore.Images.Media.DISPLAY_NAME,//媒体名字
            MediaStore.Images.Media.SIZE,//媒体大小
            MediaStore.Images.Media.DATE_MODIFIED,//媒体更新时间
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,//相册名字
            MediaStore.Images.Media.WIDTH,//媒体宽度
            MediaStore.Images.Media.HEIGHT//媒体高度
    };
}
