/*
 * Column lists and selection arguments for MediaStore.Files queries, in video and image variants.
 * The bucket column arrays fetch only the album name and file path, and the projection arrays
 * fetch per-file metadata.
 */
package com.taobao.tixel.magicwand.common.dimens;

import android.provider.MediaStore;

/**
 * Projections of MediaStore(ContentResolver).
 */

public interface MediaProjections {

    String[] videoBucketColumns = new String[]{
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA
    };

    /**
     * Bound in order to the ? placeholders of a selection, so the order matters. % is the LIKE
     * wildcard: "video/%" matches "video/mp4", and the other two match paths that contain a
     * dot-prefixed segment or a LOST.DIR folder.
     */
    String[] videoSelectionArgs = new String[]{
            "video/%",
            "%/.%",
            "%/LOST.DIR%",
    };

    String[] imageBucketColumns = new String[]{
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA
    };

    String[] imageSelectionArgs = new String[]{
            "image/%",
            "%/.%",
            "%/LOST.DIR%",
    };


    /**
     * Same as imageProjection plus DURATION, so column indexes differ after DATE_MODIFIED.
     * BUCKET_DISPLAY_NAME is index 7 here and index 6 in imageProjection.
     */
    String[] videoProjection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.DURATION,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT
    };

    String[] imageProjection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT
    };
}
