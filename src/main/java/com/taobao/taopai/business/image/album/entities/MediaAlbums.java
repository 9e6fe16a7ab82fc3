package com.taobao.taopai.business.image.album.entities;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.taopai.business.image.album.loader.AlbumLoaderHelper;

/**
 * One album of the media store (a bucket): its name, its newest image as the cover, and its
 * number of images. The row with bucket id {@link AlbumLoaderHelper#ALL_BUCKET_ID} stands for all
 * images.
 */
public class MediaAlbums {
    private final String bucketId;
    private final String bucketDisplayName;
    private final long coverId;
    private final String coverPath;
    private final int count;

    public MediaAlbums(String bucketId, String bucketDisplayName, long coverId, String coverPath, int count) {
        this.bucketId = bucketId;
        this.bucketDisplayName = bucketDisplayName;
        this.coverId = coverId;
        this.coverPath = coverPath;
        this.count = count;
    }

    /** The album of the cursor's current row (an {@link AlbumLoaderHelper} cursor). */
    public static MediaAlbums valueOf(Cursor cursor) {
        return new MediaAlbums(
                cursor.getString(cursor.getColumnIndexOrThrow(AlbumLoaderHelper.COLUMN_BUCKET_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(AlbumLoaderHelper.COLUMN_BUCKET_NAME)),
                cursor.getLong(cursor.getColumnIndexOrThrow(AlbumLoaderHelper.COLUMN_COVER_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(AlbumLoaderHelper.COLUMN_COVER_PATH)),
                cursor.getInt(cursor.getColumnIndexOrThrow(AlbumLoaderHelper.COLUMN_COUNT)));
    }

    public String getBucketId() {
        return bucketId;
    }

    public boolean isAll() {
        return AlbumLoaderHelper.ALL_BUCKET_ID.equals(bucketId);
    }

    public String getBucketDisplayName(Context context) {
        return isAll() || bucketDisplayName == null ? "All" : bucketDisplayName;
    }

    public int getCount() {
        return count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    /** The cover image's content Uri. */
    public Uri getUri() {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, coverId);
    }
}
