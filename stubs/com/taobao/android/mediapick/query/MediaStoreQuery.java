// Stand-in for the media pick library's media store queries: the phone's pictures and videos, by folder.
package com.taobao.android.mediapick.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.mediapick.media.VideoMedia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Media type 1 is pictures, 2 videos, anything else both. The first bucket is "all" (id 0, every
 * item); the others are the media store's folders, newest item first.
 */
public final class MediaStoreQuery {
    private MediaStoreQuery() {
    }

    public static List<MediaBucket> queryBuckets(Context context, int mediaType) {
        List<LocalMedia> all = queryAll(context, mediaType, null);
        MediaBucket everything = new MediaBucket();
        everything.id = 0;
        everything.displayName = "All";
        Map<Integer, MediaBucket> folders = new LinkedHashMap<>();
        for (LocalMedia media : all) {
            everything.count++;
            if (everything.coverPath == null) {
                everything.coverPath = media.path;
            }
        }
        List<MediaBucket> buckets = new ArrayList<>();
        buckets.add(everything);
        for (Object[] row : bucketsOf(context, mediaType)) {
            int id = (Integer) row[0];
            MediaBucket bucket = folders.get(id);
            if (bucket == null) {
                bucket = new MediaBucket();
                bucket.id = id;
                bucket.displayName = (String) row[1];
                bucket.coverPath = (String) row[2];
                folders.put(id, bucket);
                buckets.add(bucket);
            }
            bucket.count++;
        }
        return buckets;
    }

    public static List<Media> queryMedia(Context context, MediaBucket bucket, int mediaType) {
        return new ArrayList<Media>(queryAll(context, mediaType, bucket == null || bucket.id == 0 ? null : bucket.id));
    }

    private static List<LocalMedia> queryAll(Context context, int mediaType, Integer bucketId) {
        List<LocalMedia> result = new ArrayList<>();
        if (mediaType != 2) {
            read(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1, bucketId, result);
        }
        if (mediaType != 1) {
            read(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, bucketId, result);
        }
        return result;
    }

    private static void read(Context context, Uri uri, int type, Integer bucketId, List<LocalMedia> out) {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = type == 2
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        String selection = bucketId == null ? null : MediaStore.MediaColumns.BUCKET_ID + " = ?";
        String[] args = bucketId == null ? null : new String[]{String.valueOf(bucketId)};
        try (Cursor cursor = resolver.query(uri, projection, selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                LocalMedia media = type == 2 ? new VideoMedia() : new ImageMedia();
                media.id = cursor.getInt(0);
                media.path = cursor.getString(1);
                media.mimeType = type == 2 ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                if (type == 2) {
                    ((VideoMedia) media).duration = cursor.getLong(2);
                }
                out.add(media);
            }
        } catch (RuntimeException e) {
            // no permission or no media store: nothing listed
        }
    }

    /** Rows of (bucket id, bucket name, file) of every item, newest first. */
    private static List<Object[]> bucketsOf(Context context, int mediaType) {
        List<Object[]> rows = new ArrayList<>();
        Uri[] uris = mediaType == 1 ? new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI}
                : mediaType == 2 ? new Uri[]{MediaStore.Video.Media.EXTERNAL_CONTENT_URI}
                : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI};
        for (Uri uri : uris) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.BUCKET_ID,
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA}, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    rows.add(new Object[]{cursor.getInt(0), cursor.getString(1), cursor.getString(2)});
                }
            } catch (RuntimeException e) {
                // no permission or no media store: no folders
            }
        }
        return rows;
    }
}
