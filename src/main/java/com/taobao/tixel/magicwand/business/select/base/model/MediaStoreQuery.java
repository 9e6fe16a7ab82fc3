/*
 * Reads photos, videos and their folders from the Android media store through the app's
 * ContentResolver. Every query keeps only matching MIME types and drops paths containing "/." or
 * "/LOST.DIR". A selected folder adds a match on the folder display name, while null or "All"
 * means no folder filter. Rows come newest first by modification time, and each is copied into a
 * bean that carries an id-based content URI. Folder queries also build a synthetic "All" bucket
 * that counts every row.
 */
package com.taobao.tixel.magicwand.business.select.base.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.MediaBucketBean;
import com.taobao.tixel.magicwand.common.dimens.MediaProjections;
import com.taobao.tixel.util.file.FileUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreQuery {

    private static final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public static List<LocalVideoBean> queryVideos(MediaBucketBean selectedBucket, BaseLocalMediaBean lastVisibleBean) {
        // The selection and its arguments come from two builders that must agree on placeholder
        // count: three for all folders, four when a folder is chosen.
        String selection = buildVideoSelection(selectedBucket);
        String[] selectionArgs = buildVideoSelectionArgs(selectedBucket);
        String sortOrder = buildOrderBy(true);
        List<LocalVideoBean> results = new ArrayList<>();
        ContentResolver contentResolver = MagicWandApplication.getContext().getContentResolver();
        try (Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaProjections.videoProjection, selection, selectionArgs, sortOrder)) {
            // A null cursor or an empty result gives an empty list; try-with-resources closes the
            // cursor even if reading a row throws.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LocalVideoBean videoBean = readVideoBean(cursor);
                    // Rows whose file is no longer on disk come back null and are left out.
                    if (videoBean != null) {
                        results.add(videoBean);
                    }
                } while (cursor.moveToNext());
            }
        }

        return results;
    }

    public static List<MediaBucketBean> queryVideoBuckets() {
        List<MediaBucketBean> results = new ArrayList<>();
        Map<String, MediaBucketBean> bucketBeanHashMap = new HashMap<>();
        ContentResolver contentResolver = MagicWandApplication.getContext().getContentResolver();
        // The query is sorted newest first, so the first row seen for a folder, which sets its
        // path, is that folder's most recently modified video.
        try (Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaProjections.videoBucketColumns, MediaStore.Video.Media.MIME_TYPE + " LIKE ? " + " AND (" + MediaStore.Video.Media.DATA + " NOT LIKE ? AND " + MediaStore.Video.Media.DATA + " NOT LIKE ?)", MediaProjections.videoSelectionArgs, MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    // Each row is counted twice, once in All and once in its own folder. For
                    // example, 3 rows in Camera and 2 in Download give All=5, Camera=3,
                    // Download=2, sorted in that order.
                    countBucket(bucketBeanHashMap, "All", path);
                    countBucket(bucketBeanHashMap, bucketDisplayName, path);
                } while (cursor.moveToNext());
                // Sorting happens only when the cursor had rows; otherwise the list is empty.
                results.addAll(bucketBeanHashMap.values());
                Collections.sort(results, new VideoBucketComparator());
            }
        }

        return results;
    }

    public static List<MediaBucketBean> queryImageBuckets() {
        List<MediaBucketBean> results = new ArrayList<>();
        Map<String, MediaBucketBean> bucketBeanHashMap = new HashMap<>();
        ContentResolver contentResolver = MagicWandApplication.getContext().getContentResolver();
        // Same folder count as for videos, using image columns, arguments and sort.
        try (Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaProjections.imageBucketColumns, MediaStore.Images.Media.MIME_TYPE + " LIKE ? " + " AND (" + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ?)", MediaProjections.imageSelectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    countBucket(bucketBeanHashMap, "All", path);
                    countBucket(bucketBeanHashMap, bucketDisplayName, path);
                } while (cursor.moveToNext());
                results.addAll(bucketBeanHashMap.values());
                Collections.sort(results, new ImageBucketComparator());
            }
        }

        return results;
    }

    public static List<LocalImageBean> queryImages(MediaBucketBean selectedBucket, BaseLocalMediaBean lastVisibleBean) {
        String selection = buildImageSelection(selectedBucket);
        String[] selectionArgs = buildImageSelectionArgs(selectedBucket);
        String sortOrder = buildOrderBy(false);
        List<LocalImageBean> results = new ArrayList<>();
        ContentResolver contentResolver = MagicWandApplication.getContext().getContentResolver();
        try (Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaProjections.imageProjection, selection, selectionArgs, sortOrder)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Unlike videos, images are not checked for existence on disk, so every row
                    // becomes a bean.
                    results.add(readImageBean(cursor));
                } while (cursor.moveToNext());
            }
        }

        return results;
    }

    private static void countBucket(Map<String, MediaBucketBean> bucketBeanHashMap, String bucketDisplayName, String path) {
        // Rows with an empty folder name are still counted in All by the first call but get no
        // bucket of their own.
        if (TextUtils.isEmpty(bucketDisplayName)) {
            return;
        }
        if (bucketBeanHashMap.containsKey(bucketDisplayName)) {
            // Only the count grows for a known folder; the path stays the one from its first row.
            bucketBeanHashMap.get(bucketDisplayName).count++;
        } else {
            MediaBucketBean mediaBucketBean = new MediaBucketBean();
            mediaBucketBean.bucketName = bucketDisplayName;
            mediaBucketBean.count = 1;
            mediaBucketBean.path = path;
            bucketBeanHashMap.put(bucketDisplayName, mediaBucketBean);
        }
    }

    private static String buildVideoSelection(MediaBucketBean selectedBucket) {

        String bucketSelection = null;

        // The null and "All" test here must stay identical to the one in buildVideoSelectionArgs,
        // or the placeholder and argument counts will differ.
        if (selectedBucket != null && !TextUtils.equals(selectedBucket.bucketName, "All")) {
            bucketSelection = MediaStore.Video.Media.MIME_TYPE + " LIKE ? " + " AND (" + MediaStore.Video.Media.DATA + " NOT LIKE ? AND " + MediaStore.Video.Media.DATA + " NOT LIKE ?)" + " AND " + MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ? ";
        } else {
            bucketSelection = MediaStore.Video.Media.MIME_TYPE + " LIKE ? " + " AND (" + MediaStore.Video.Media.DATA + " NOT LIKE ? AND " + MediaStore.Video.Media.DATA + " NOT LIKE ?)";
        }

        return bucketSelection;
    }

    private static String[] buildVideoSelectionArgs(MediaBucketBean selectedBucket) {

        if (selectedBucket == null || TextUtils.equals(selectedBucket.bucketName, "All")) {
            // The arguments bind in order to the MIME pattern, the two excluded path patterns and,
            // when present, the folder name.
            return new String[]{"video/%", "%/.%", "%/LOST.DIR%"};
        } else {
            return new String[]{"video/%", "%/.%", "%/LOST.DIR%", selectedBucket.bucketName};
        }
    }

    private static LocalVideoBean readVideoBean(Cursor cursor) {

        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        // Returning null here lets queryVideos drop entries whose file has been deleted but are
        // still in the store.
        if (!FileUtils2.isFileExist(path)) {
            return null;
        }
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        long videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        // Width and height come straight from the store and may be 0; HighResFilter then reads
        // them from the file.
        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
        long timeModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
        Log.d("ab", "alice xxxxxxxxx:"+cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME))+" path:"+path);

        LocalVideoBean localVideoBean = new LocalVideoBean();
        localVideoBean.id = videoId;
        localVideoBean.name = name;
        localVideoBean.size = size;
        localVideoBean.mediaPath = path;
        // The URI is the video collection URI with the row id appended, which is how the store
        // addresses a single item.
        localVideoBean.mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon()
            .appendEncodedPath(String.valueOf(videoId)).build();
        localVideoBean.width = width;
        localVideoBean.height = height;
        localVideoBean.lastModifyTime = timeModify;
        localVideoBean.duration = duration;

        return localVideoBean;

    }

    private static String buildImageSelection(MediaBucketBean selectedBucket) {

        String bucketSelection = null;

        // Mirrors buildVideoSelection with image columns; the same rule on placeholder count
        // applies with buildImageSelectionArgs.
        if (selectedBucket != null && !TextUtils.equals(selectedBucket.bucketName, "All")) {
            bucketSelection = MediaStore.Images.Media.MIME_TYPE + " LIKE ? " + " AND (" + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ?)" + " AND " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? ";
        } else {
            bucketSelection = MediaStore.Images.Media.MIME_TYPE + " LIKE ? " + " AND (" + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ?)";
        }

        return bucketSelection;
    }

    private static LocalImageBean readImageBean(Cursor cursor) {

        long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
        long timeModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));

        LocalImageBean localImageBean = new LocalImageBean();
        localImageBean.id = imageId;
        localImageBean.name = name;
        localImageBean.size = size;
        localImageBean.mediaPath = path;
        localImageBean.mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
            .appendEncodedPath(String.valueOf(imageId)).build();
        // The full image path doubles as the thumbnail path; no separate thumbnail is looked up.
        localImageBean.thumbnailPath = localImageBean.mediaPath;
        localImageBean.width = width;
        localImageBean.height = height;
        localImageBean.lastModifyTime = timeModify;

        return localImageBean;

    }

    private static String[] buildImageSelectionArgs(MediaBucketBean selectedBucket) {

        // The folder name is the fourth argument only when a real folder is chosen, matching the
        // extra placeholder.
        if (selectedBucket == null || TextUtils.equals(selectedBucket.bucketName, "All")) {
            return new String[]{"image/%", "%/.%", "%/LOST.DIR%"};
        } else {
            return new String[]{"image/%", "%/.%", "%/LOST.DIR%", selectedBucket.bucketName};
        }
    }

    private static String buildOrderBy(boolean isVideo) {
        String orderBy;
        //目前媒体库中的排序都是根据时间的降序
        orderBy = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC ";

        return orderBy;
    }

}
