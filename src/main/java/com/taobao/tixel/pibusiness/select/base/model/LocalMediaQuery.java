/*
 * Reads the device's shared images and videos from the MediaStore tables through the application's
 * content resolver. The folder loaders group every matching row into named folders with counts,
 * through addToBucket, and then sort them by a count comparator. The item queries build a
 * selection and its arguments from the chosen folder and turn each row into a bean with a reader
 * method. Each query closes its cursor and returns an empty list when the resolver gives nothing
 * back.
 */
package com.taobao.tixel.pibusiness.select.base.model;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.taobao.tixel.pibusiness.common.b.MediaQueries;
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.pibusiness.select.base.model.bean.MediaFolder;
import com.taobao.tixel.pifoundation.arch.AppEnvironment;
import com.taobao.tixel.pifoundation.util.file.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalMediaQuery {
  private static final MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

  /**
   * 查询视频文件夹
   */
  public static List<MediaFolder> loadVideoBuckets() {
    List<MediaFolder> videoFolderList = new ArrayList<>();
    Map<String, MediaFolder> bucketMap = new HashMap<>();
    // Keeps only video MIME types and drops files under a dot-prefixed or LOST.DIR path, newest
    // first; the three placeholders are filled from MediaQueries.videoSelection, and the
    // projection must include the columns read below, or getColumnIndex yields -1.
    Cursor cursor = AppEnvironment.INSTANCE.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
      MediaQueries.videoBucketProjection,
      "mime_type LIKE ?  AND (_data NOT LIKE ? AND _data NOT LIKE ?)",
      MediaQueries.videoSelection,
      "date_modified DESC");

    // A null cursor, or one with no rows, leaves the returned list empty.
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          do {
            String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            String bucketPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            // Each row counts once under the synthetic "All" folder and once under its own folder;
            // rows in Camera, Camera and Screenshots give All 3, Camera 2 and Screenshots 1.
            addToBucket(bucketMap, "All", bucketPath);
            addToBucket(bucketMap, bucketName, bucketPath);
          }
          while (cursor.moveToNext());
          videoFolderList.addAll(bucketMap.values());
          // Sorts by descending count; "All" counts every row, so no other folder has a larger
          // count than it.
          Collections.sort(videoFolderList, new VideoBucketComparator());
        }
      } finally {
        // Closing in finally releases the cursor even when a column read throws.
        cursor.close();
      }
    }
    return videoFolderList;
  }

  /**
   * 查询图片文件夹
   */
  public static List<MediaFolder> loadImageBuckets() {
    List<MediaFolder> imageFolderList = new ArrayList<>();
    Map<String, MediaFolder> bucketMap = new HashMap<>();
    Cursor cursor = AppEnvironment.INSTANCE.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
      MediaQueries.imageBucketProjection,
      "mime_type LIKE ?  AND (_data NOT LIKE ? AND _data NOT LIKE ?)",
      MediaQueries.imageSelection,
      "date_modified DESC");
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          do {
            String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String bucketPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // Same grouping as the video loader, applied to image rows; each folder keeps its own
            // counter, so these two calls can run in either order.
            addToBucket(bucketMap, "All", bucketPath);
            addToBucket(bucketMap, bucketName, bucketPath);
          }
          while (cursor.moveToNext());
          imageFolderList.addAll(bucketMap.values());
          Collections.sort(imageFolderList, new ImageBucketComparator());
        }
      } finally {
        cursor.close();
      }
    }
    return imageFolderList;
  }

  /**
   * 查询图片列表
   */
  public static List<LocalImageBean> queryLocalImages(MediaFolder bucket, BaseLocalMediaBean beforeLoadItem) {
    List<LocalImageBean> imageList = new ArrayList<LocalImageBean>();
    // A null bucket or the "All" bucket gives no folder filter; any other bucket also matches
    // BUCKET_DISPLAY_NAME against its name, and the rows come back newest first.
    Cursor cursor = AppEnvironment.INSTANCE.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
      MediaQueries.imageProjection,
      buildImageSelection(bucket),
      buildImageSelectionArgs(bucket),
      buildSortOrder(false));
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          do {
            LocalImageBean imageItem = readImageBean(cursor);
            imageList.add(imageItem);
          }
          while (cursor.moveToNext());
        }
      } finally {
        cursor.close();
      }
    }
    return imageList;
  }

  /**
   * 查询视频列表
   */
  public static List<LocalVideoBean> queryLocalVideos(MediaFolder bucket, BaseLocalMediaBean beforeLoadItem) {
    List<LocalVideoBean> videoItemList = new ArrayList<LocalVideoBean>();
    // Folder filtering works as for images, with the video MIME pattern and the video folder
    // column.
    Cursor cursor = AppEnvironment.INSTANCE.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
      MediaQueries.videoProjection,
      buildVideoSelection(bucket),
      buildVideoSelectionArgs(bucket),
      buildSortOrder(true));
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          do {
            LocalVideoBean videoItem = readVideoBean(cursor);
            // readVideoBean returns null for a row whose file is no longer on disk, so that row is
            // left out of the list.
            if (videoItem != null) {
              videoItemList.add(videoItem);
            }
          }
          while (cursor.moveToNext());
        }
      } finally {
        cursor.close();
      }
    }
    return videoItemList;
  }

  /**
   * 添加到文件夹列表
   */
  private static void addToBucket(Map<String, MediaFolder> bucketMap, String bucketName, String bucketPath) {
    // A null or empty folder name is not counted, though the same row has already been counted
    // under "All".
    if (TextUtils.isEmpty(bucketName)) {
      return;
    }
    // The first row seen for a folder sets its path; the loaders sort by date_modified descending,
    // so that is the folder's most recently modified file.
    if (bucketMap.containsKey(bucketName)) {
      int numItems = bucketMap.get(bucketName).count;
      bucketMap.get(bucketName).count = numItems + 1;
    } else {
      MediaFolder bucketItem = new MediaFolder();
      bucketItem.bucketName = bucketName;
      bucketItem.count = 1;
      bucketItem.path = bucketPath;
      bucketMap.put(bucketName, bucketItem);
    }
  }

  /**
   * 构建查询条件
   */
  private static String buildVideoSelection(MediaFolder bucket) {
    // This selection and buildVideoSelectionArgs must agree: three placeholders for all videos,
    // four when a specific folder is chosen.
    if (bucket != null && !TextUtils.equals(bucket.bucketName, "All")) {
      return "mime_type LIKE ?  AND (_data NOT LIKE ? AND _data NOT LIKE ?)" + " AND " + MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ? ";
    }
    return "mime_type LIKE ?  AND (_data NOT LIKE ? AND _data NOT LIKE ?)";
  }

  /**
   * 构建查询条件
   */
  private static String[] buildVideoSelectionArgs(MediaFolder bucket) {
    if (bucket != null && !TextUtils.equals(bucket.bucketName, "All")) {
      // %/.% rejects any path with a segment starting with a dot, %/LOST.DIR% rejects files in
      // LOST.DIR, and the folder name fills the fourth placeholder.
      return new String[]{"video/%", "%/.%", "%/LOST.DIR%", bucket.bucketName};
    }
    return new String[]{"video/%", "%/.%", "%/LOST.DIR%"};
  }

  /**
   * 构建查询条件
   */
  private static String buildImageSelection(MediaFolder bucket) {
    // Must stay in step with buildImageSelectionArgs, with three or four placeholders as in the
    // video version.
    if (bucket != null && !TextUtils.equals(bucket.bucketName, "All")) {
      return "mime_type LIKE ?  AND (_data NOT LIKE ? AND _data NOT LIKE ?)" + " AND " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? ";
    }
    return "mime_type LIKE ?  AND (_data NOT LIKE ? AND _data NOT LIKE ?)";
  }

  /**
   * 构建查询条件
   */
  private static String[] buildImageSelectionArgs(MediaFolder bucket) {
    if (bucket != null && !TextUtils.equals(bucket.bucketName, "All")) {
      // Same exclusions as for videos, with the image MIME pattern in the first place.
      return new String[]{"image/%", "%/.%", "%/LOST.DIR%", bucket.bucketName};
    }
    return new String[]{"image/%", "%/.%", "%/LOST.DIR%"};
  }

  /**
   * 从cursor中读取视频
   */
  private static LocalVideoBean readVideoBean(Cursor cursor) {
    String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
    // A row whose file is missing yields null here, before any other column is read.
    if (!FileUtil.isFileExist(videoPath)) {
      return null;
    }
    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
    // MediaStore keeps DATE_MODIFIED in seconds since the epoch, not milliseconds.
    long lastModifyTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
    LocalVideoBean videoItem = new LocalVideoBean();
    videoItem.id = id;
    videoItem.name = name;
    videoItem.size = size;
    videoItem.mediaPath = videoPath;
    videoItem.mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendEncodedPath(String.valueOf(id)).build();
    videoItem.width = width;
    videoItem.height = height;
    videoItem.lastModifyTime = lastModifyTime;
    videoItem.duration = duration;
    return videoItem;
  }

  /**
   * 构建排序
   */
  private static String buildSortOrder(boolean isVideo) {
    // Images and videos both sort by DATE_MODIFIED descending, so the newest files come first.
    return MediaStore.Images.Media.DATE_MODIFIED + " DESC ";
  }

  /**
   * 从cursor中读取图片
   */
  private static LocalImageBean readImageBean(Cursor cursor) {

    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
    String mediaPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
    long lastModifyTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
    LocalImageBean imageItem = new LocalImageBean();
    imageItem.id = id;
    imageItem.name = name;
    imageItem.size = size;
    imageItem.mediaPath = mediaPath;
    // Built like the video URI, from the image table URI and the row id.
    imageItem.mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendEncodedPath(String.valueOf(id)).build();
    // The full image path also serves as the thumbnail path.
    imageItem.thumbnailPath = imageItem.mediaPath;
    imageItem.width = width;
    imageItem.height = height;
    imageItem.lastModifyTime = lastModifyTime;
    return imageItem;
  }
}
