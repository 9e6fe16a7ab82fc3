/*
 * Holds column projections and selection arguments for MediaStore queries over videos and images:
 * folder-level columns with a per-bucket count, and per-item columns used to build beans.
 */
package com.taobao.tixel.magicwand.common.constdef;

import android.provider.MediaStore;

public interface MediaQueryConst {

    /**
     * The COUNT(*) expression is aliased COLUMN_NAME_COUNT, so a grouped query reads one row per
     * folder together with its item count; the trailing comma still leaves exactly three entries.
     */
    String[] VIDEO_FOLDER_COLUMNS = new String[]{
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DATA,
            "COUNT(*) AS COLUMN_NAME_COUNT",

    };
    /**
     * Supplies one selection argument, the string "1024", for the folder query's placeholder.
     */
    String[] VIDEO_FOLDER_ARGS = new String[]{
            String.valueOf(1024)};

    String[] IMAGE_FOLDER_COLUMNS = new String[]{
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            "COUNT(*) AS COLUMN_NAME_COUNT"
    };

    String[] IMAGE_FOLDER_ARGS = new String[]{
            String.valueOf(1024)};

    /**
     * The order of these ten columns fixes the cursor indexes; the video list adds DURATION, which
     * the nine-column image list below lacks.
     */
    String[] VIDEO_BEAN_COLUMNS = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT
    };

    String[] IMAGE_BEAN_COLUMNS = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
    };
}
