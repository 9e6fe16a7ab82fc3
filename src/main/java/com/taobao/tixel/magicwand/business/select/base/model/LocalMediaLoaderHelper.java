/*
 * Reads the device media store to build the folder lists and paged item lists for video and image
 * pickers, plus the single newest video. Folder queries group rows by bucket name, and item
 * queries combine a selection string, matching positional arguments and a sort-and-limit clause
 * built by the private helpers below. Each cursor row becomes a bean, and for items whose stored
 * width, height or duration is zero or negative, the values are read from the file and written
 * back to the media store. Paging is keyset-based: the last bean of the previous page is passed
 * back as the anchor for the next query.
 */
package com.taobao.tixel.magicwand.business.select.base.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.taobao.taopai.media.android.MediaMetadataSupport;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.FolderBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalImageBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.common.constdef.MediaQueryConst;
import com.taobao.tixel.magicwand.common.utils.BitmapUtil;
import com.taobao.tixel.util.io.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库查询的帮助类
 */
public class LocalMediaLoaderHelper {

    /**
     * Shared by createVideoBean and updateVideoPath: its metadata reads return data for whichever
     * source updateVideoPath last set, so a read is only meaningful right after a successful call
     * for the same row.
     */
    private static final MediaMetadataRetriever sMetaRetriever = new MediaMetadataRetriever();

    /**
     * Returns one FolderBean per video bucket, newest first, skipping rows with an empty bucket
     * name; an empty list when the cursor is null or has no rows.
     */
    public static List<FolderBean> getVideoFolderBean() {
        final List<FolderBean> videoFolderBeanList = new ArrayList<>();
        // The provider wraps the selection in parentheses, so the closing and opening brackets
        // here turn it into "(size >= ?) GROUP BY (bucket_display_name)", giving one row per
        // bucket.
        try (Cursor cursor = MagicWandApplication.getContext().getContentResolver().query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaQueryConst.VIDEO_FOLDER_COLUMNS,
            MediaStore.Video.VideoColumns.SIZE + " >= ? "
                + ") GROUP BY " + "(" + MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaQueryConst.VIDEO_FOLDER_ARGS,
            MediaStore.Video.VideoColumns.DATE_MODIFIED + " desc")) {
            // A null cursor and an empty cursor both fall through to the empty list; moveToFirst
            // must succeed before the do-while reads the first row.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        FolderBean folderBean = createVideoFolderBean(cursor);
                        if (folderBean != null) {
                            videoFolderBeanList.add(folderBean);
                        }
                    } while (cursor.moveToNext());
                }
            }
        }
        return videoFolderBeanList;
    }

    /**
     * Same grouping and bucket filtering as getVideoFolderBean, applied to the images table with
     * the image folder projection and arguments.
     */
    public static List<FolderBean> getImageFolderBean() {
        final List<FolderBean> folderBeanList = new ArrayList<>();
        try (Cursor cursor = MagicWandApplication.getContext().getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaQueryConst.IMAGE_FOLDER_COLUMNS,
            MediaStore.Images.ImageColumns.SIZE + " >= ? "
                + ") GROUP BY " + "(" + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaQueryConst.IMAGE_FOLDER_ARGS,
            MediaStore.Video.VideoColumns.DATE_MODIFIED + " desc")) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        FolderBean folderBean = createImageFolderBean(cursor);
                        if (folderBean != null) {
                            folderBeanList.add(folderBean);
                        }
                    } while (cursor.moveToNext());
                }
            }
        }
        return folderBeanList;
    }

    /**
     * The selection requires a video mime type, excludes paths with a dot-prefixed segment or
     * under LOST.DIR, and sorts by modification time with LIMIT 1. Any exception yields null, and
     * so does a newest row whose file is missing, because only that one row is fetched.
     */
    public static LocalVideoBean getLatestVideoBean() {
        try (Cursor cursor = MagicWandApplication.getContext().getContentResolver().query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaQueryConst.VIDEO_BEAN_COLUMNS,
            MediaStore.Video.VideoColumns.MIME_TYPE + " LIKE ? "
                + " AND " + "(" + MediaStore.Video.VideoColumns.DATA + " NOT LIKE ? "
                + "AND " + MediaStore.Video.VideoColumns.DATA + " NOT LIKE ?" + ")"
                + " AND " + MediaStore.Video.VideoColumns.DATE_MODIFIED + " < ? ",
            new String[]{
                "video/%",
                "%/.%",
                "%/LOST.DIR%",
                String.valueOf(Integer.MAX_VALUE)
            },
            MediaStore.Video.VideoColumns.DATE_MODIFIED + "  DESC LIMIT  1")) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    LocalVideoBean localVideoBean = createVideoBean(cursor);
                    if (localVideoBean != null) {
                        return localVideoBean;
                    }
                }
            }
        } catch (final Exception ignored) {
        }
        return null;
    }

    /**
     * Loads one page of videos, optionally restricted to a folder's bucket and optionally
     * continuing after an anchor bean. The three helpers must be called with the same folder and
     * anchor so that placeholders, arguments and page size agree. Rows whose file is missing are
     * dropped, so a page can hold fewer items than the limit.
     */
    public static List<LocalVideoBean> getVideoBeanList(
        final FolderBean folderBean, final BaseLocalMediaBean anchorBean) {

        final List<LocalVideoBean> localVideoBeanList = new ArrayList<>();
        try (Cursor cursor = MagicWandApplication.getContext().getContentResolver().query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaQueryConst.VIDEO_BEAN_COLUMNS,
            getVideoBeanSelection(folderBean, anchorBean),
            getVideoSelectionArgs(folderBean, anchorBean),
            getSortAndLimit(true, anchorBean))) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        LocalVideoBean localVideoBean = createVideoBean(cursor);
                        if (localVideoBean != null) {
                            localVideoBeanList.add(localVideoBean);
                        }
                    } while (cursor.moveToNext());
                }
            }
        }
        return localVideoBeanList;
    }

    /**
     * Image counterpart of getVideoBeanList, using the image mime prefix and the shared
     * sort-and-limit builder with isVideo false.
     */
    public static List<LocalImageBean> getImageBeanList(
        final FolderBean folderBean, final BaseLocalMediaBean anchorBean) {

        final List<LocalImageBean> localImageBeanList = new ArrayList<>();
        try (Cursor cursor = MagicWandApplication.getContext().getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaQueryConst.IMAGE_BEAN_COLUMNS,
            getImageBeanSelection(folderBean, anchorBean),
            getImageSelectionArgs(folderBean, anchorBean),
            getSortAndLimit(false, anchorBean))) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        LocalImageBean localImageBean = createImageBean(cursor);
                        // No null check is needed because createImageBean always returns a new
                        // bean.
                        localImageBeanList.add(localImageBean);
                    } while (cursor.moveToNext());
                }
            }
        }
        return localImageBeanList;
    }

    /**
     * Returns null for a row with an empty bucket name, which the caller drops.
     */
    private static FolderBean createVideoFolderBean(Cursor cursor) {
        String bucketDisPlayName = cursor.getString(
            cursor.getColumnIndex(
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
        if (TextUtils.isEmpty(bucketDisPlayName)) {
            return null;
        }
        // The projection from MediaQueryConst must include a column named COLUMN_NAME_COUNT;
        // getColumnIndex returns -1 for a missing column, and reading index -1 fails.
        int folderNum = cursor.getInt(cursor.getColumnIndex("COLUMN_NAME_COUNT"));
        // The DATA path of the row returned for the group becomes the folder's cover path.
        String thumbnail = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));

        FolderBean folderBean = new FolderBean();
        folderBean.bucketName = bucketDisPlayName;
        folderBean.count = folderNum;
        folderBean.path = thumbnail;
        return folderBean;
    }

    /**
     * Mirrors createVideoFolderBean using the image column constants.
     */
    private static FolderBean createImageFolderBean(Cursor cursor) {
        //构造folderBeans
        String bucketDisPlayName = cursor.getString(
            cursor.getColumnIndex(
                (MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)));

        if (TextUtils.isEmpty(bucketDisPlayName)) {
            return null;
        }

        int folderNum = cursor.getInt(cursor.getColumnIndex("COLUMN_NAME_COUNT"));

        String thumbnail = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));

        FolderBean folderBean = new FolderBean();
        folderBean.bucketName = bucketDisPlayName;
        folderBean.count = folderNum;
        folderBean.path = thumbnail;
        return folderBean;
    }

    /**
     * Returns null when FileUtil reports that the path does not exist, so missing files never
     * reach the list. Otherwise the bean's width, height and duration come from the cursor, or
     * from the file when those are zero or negative and the retriever can open it.
     */
    private static LocalVideoBean createVideoBean(final Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
        if (!FileUtil.isFileExist(path)) {
            return null;
        }

        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
        // Fill in missing metadata from the file itself and write it back to the media store
        if ((width <= 0 || height <= 0 || duration <= 0) && updateVideoPath(id, path)) {
            // Only values that came out positive are put here, so a field the retriever cannot
            // supply keeps its old stored value and stays zero or negative on the bean.
            ContentValues values = new ContentValues();
            if (width <= 0) {
                width = MediaMetadataSupport.getInteger(sMetaRetriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, 0);
                if (width > 0) {
                    values.put(MediaStore.Video.VideoColumns.WIDTH, width);
                }
            }
            if (height <= 0) {
                height = MediaMetadataSupport.getInteger(sMetaRetriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, 0);
                if (height > 0) {
                    values.put(MediaStore.Video.VideoColumns.HEIGHT, height);
                }
            }
            if (duration <= 0) {
                duration = MediaMetadataSupport.getLong(sMetaRetriever, MediaMetadataRetriever.METADATA_KEY_DURATION, 0);
                if (duration > 0) {
                    values.put(MediaStore.Video.VideoColumns.DURATION, duration);
                }
            }
            // The write-back matches on _ID alone, so at most the row being read is updated;
            // nothing is written when every lookup failed.
            if (values.size() > 0) {
                MagicWandApplication.getContext().getContentResolver().update(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    values,
                    MediaStore.Video.VideoColumns._ID + " = ? ",
                    new String[]{String.valueOf(id)});
            }
        }

        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME));

        long lastModifyTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED));

        final LocalVideoBean localVideoBean = new LocalVideoBean();
        localVideoBean.id = id;
        localVideoBean.name = name;
        localVideoBean.size = size;
        localVideoBean.mediaPath = path;
        // The content URI is the external video URI with the numeric id appended, for example
        // .../video/media/42 for id 42.
        localVideoBean.mediaUri =
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendEncodedPath(String.valueOf(id)).build();
        localVideoBean.width = width;
        localVideoBean.height = height;
        localVideoBean.lastModifyTime = lastModifyTime;
        localVideoBean.duration = duration;
        return localVideoBean;
    }

    /**
     * Unlike createVideoBean, there is no file-existence check, and a bean is always returned.
     */
    private static LocalImageBean createImageBean(final Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));

        long lastModifyTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));

        // The image is opened only when a dimension is missing, and BitmapUtil's result is read as
        // width at index 0 and height at index 1.
        if (width <= 0 || height <= 0) {
            int[] imageSize = BitmapUtil.getImageSize(path);
            ContentValues values = new ContentValues();
            if (width <= 0) {
                width = imageSize[0];
                if (width > 0) {
                    values.put(MediaStore.Images.ImageColumns.WIDTH, width);
                }
            }
            if (height <= 0) {
                height = imageSize[1];
                if (height > 0) {
                    values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
                }
            }
            if (values.size() > 0) {
                MagicWandApplication.getContext().getContentResolver().update(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values,
                    MediaStore.Images.ImageColumns._ID + " = ? ",
                    new String[]{String.valueOf(id)});
            }
        }


        final LocalImageBean localImageBean = new LocalImageBean();
        localImageBean.id = id;
        localImageBean.name = name;
        localImageBean.size = size;
        localImageBean.mediaPath = path;
        localImageBean.mediaUri =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendEncodedPath(String.valueOf(id)).build();
        // There is no separate thumbnail column, so the full image path doubles as the thumbnail
        // path.
        localImageBean.thumbnailPath = localImageBean.mediaPath;
        localImageBean.width = width;
        localImageBean.height = height;
        localImageBean.lastModifyTime = lastModifyTime;

        return localImageBean;
    }

    /**
     * Placeholders follow a fixed order: mime type, two excluded path patterns, upper date bound,
     * then the bucket if a folder is given, then the anchor date and id if an anchor is given. The
     * argument builders must emit values in this same order.
     */
    private static String getVideoBeanSelection(
        final FolderBean folderBean, BaseLocalMediaBean anchorBean) {
        // The fourth placeholder bounds DATE_MODIFIED inclusively, unlike the strict bound in
        // getLatestVideoBean. Without an anchor its argument is Integer.MAX_VALUE, which is not a
        // real limit for second-based timestamps.
        String selection = MediaStore.Video.VideoColumns.MIME_TYPE + " LIKE ? "
            + " AND " + "(" + MediaStore.Video.VideoColumns.DATA + " NOT LIKE ? "
            + "AND " + MediaStore.Video.VideoColumns.DATA + " NOT LIKE ?" + ")"
            + " AND " + MediaStore.Video.VideoColumns.DATE_MODIFIED + " <= ? ";
        if (folderBean != null) {
            selection += " AND " + MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME + " = ? ";
        }
        // Together with the inclusive date bound, this keeps rows strictly older than the anchor,
        // or rows with the same time and a smaller id. For an anchor at time 1000 with id 50,
        // (1000, 49) and (999, 80) pass, while (1000, 50) and (1000, 51) do not.
        if (anchorBean != null) {
            selection += " AND (" + MediaStore.Video.VideoColumns.DATE_MODIFIED + " < ? OR "
                + MediaStore.Video.VideoColumns._ID + " < ? ) ";
        }

        return selection;
    }

    private static String getImageBeanSelection(
        final FolderBean folderBean, BaseLocalMediaBean anchorBean) {
        // The Video column constants resolve to the shared MediaColumns names, so this string is
        // also valid against the images table.
        String selection = MediaStore.Video.VideoColumns.MIME_TYPE + " LIKE ? "
            + " AND " + "(" + MediaStore.Video.VideoColumns.DATA + " NOT LIKE ? "
            + "AND " + MediaStore.Video.VideoColumns.DATA + " NOT LIKE ?" + ")"
            + " AND " + MediaStore.Video.VideoColumns.DATE_MODIFIED + " <= ? ";
        if (folderBean != null) {
            selection += " AND " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ? ";
        }
        if (anchorBean != null) {
            selection += " AND (" + MediaStore.Images.ImageColumns.DATE_MODIFIED + " < ? OR "
                + MediaStore.Images.ImageColumns._ID + " < ? ) ";
        }

        return selection;
    }

    /**
     * Each branch must match the placeholder count built by getVideoBeanSelection: four base
     * values, plus the bucket name, plus the anchor date and id, in that order.
     */
    private static String[] getVideoSelectionArgs(
        final FolderBean folderBean, BaseLocalMediaBean anchorBean) {

        String[] selectionArgs;

        // Array length is four, five, six or seven, matching the placeholders that the two
        // optional clauses add.
        if (folderBean == null && anchorBean == null) {
            selectionArgs = new String[]{
                "video/%",
                "%/.%",
                "%/LOST.DIR%",
                String.valueOf(Integer.MAX_VALUE),
            };
        } else if (folderBean != null && anchorBean == null) {
            selectionArgs = new String[]{
                "video/%",
                "%/.%",
                "%/LOST.DIR%",
                String.valueOf(Integer.MAX_VALUE),
                folderBean.bucketName
            };
        } else if (folderBean == null && anchorBean != null) {
            // With an anchor, only rows that sort after the anchor by modification time, then by
            // id, are returned.
            selectionArgs = new String[]{
                "video/%",
                "%/.%",
                "%/LOST.DIR%",
                String.valueOf(anchorBean.lastModifyTime),
                String.valueOf(anchorBean.lastModifyTime),
                String.valueOf(anchorBean.id)
            };
        } else {
            // With both a folder and an anchor, the bucket name sits between the date bound and
            // the anchor pair, because the folder clause is appended before the anchor clause.
            selectionArgs = new String[]{
                "video/%",
                "%/.%",
                "%/LOST.DIR%",
                String.valueOf(anchorBean.lastModifyTime),
                folderBean.bucketName,
                String.valueOf(anchorBean.lastModifyTime),
                String.valueOf(anchorBean.id)
            };
        }

        return selectionArgs;
    }

    /**
     * Must stay in step with getImageBeanSelection, exactly as getVideoSelectionArgs does with the
     * video selection; only the mime prefix differs.
     */
    private static String[] getImageSelectionArgs(
        final FolderBean folderBean, BaseLocalMediaBean anchorBean) {

        String[] selectionArgs;

        if (folderBean == null && anchorBean == null) {
            selectionArgs = new String[]{
                "image/%",
                "%/.%",
                "%/LOST.DIR%",
                String.valueOf(Integer.MAX_VALUE),
            };
        } else if (folderBean != null && anchorBean == null) {
            selectionArgs = new String[]{
                "image/%",
                "%/.%",
                "%/LOST.DIR%",
                String.valueOf(Integer.MAX_VALUE),
                folderBean.bucketName
            };
        } else if (folderBean == null && anchorBean != null) {
            // With an anchor, the anchor's time replaces Integer.MAX_VALUE as the inclusive upper
            // bound, followed by the time and id for the tie-break clause.
            selectionArgs = new String[]{
                "image/%",
                "%/.%",
                "%/LOST.DIR%",
                String.valueOf(anchorBean.lastModifyTime),
                String.valueOf(anchorBean.lastModifyTime),
                String.valueOf(anchorBean.id)
            };
        } else {
            selectionArgs = new String[]{
                "image/%",
                "%/.%",
                "%/LOST.DIR%",
                String.valueOf(anchorBean.lastModifyTime),
                folderBean.bucketName,
                String.valueOf(anchorBean.lastModifyTime),
                String.valueOf(anchorBean.id)
            };
        }

        return selectionArgs;
    }

    /**
     * The sort and the LIMIT clause travel in the sortOrder argument, which the provider appends
     * after ORDER BY.
     */
    private static String getSortAndLimit(
        final boolean isVideo, final BaseLocalMediaBean anchorBean) {
        String sortOrder;

        sortOrder = isVideo ? MediaStore.Video.VideoColumns.DATE_MODIFIED :
            MediaStore.Images.ImageColumns.DATE_MODIFIED;
        // Sorting by id as a second key gives rows with equal times a fixed order, which the
        // anchor's id comparison depends on so that pages neither overlap nor skip rows.
        sortOrder +=  " DESC, " + (isVideo ? MediaStore.Video.VideoColumns._ID :
            MediaStore.Images.ImageColumns._ID) + " DESC";
        // The first page holds 18 rows and each anchored page after it holds 36.
        int pageSize = anchorBean == null ? 18 : 36;
        sortOrder += " LIMIT " + pageSize;

        return sortOrder;
    }

    /**
     * Sets the shared retriever's data source and reports whether it could be opened; the id
     * parameter is used only for the fallback URI.
     */
    private static boolean updateVideoPath(long id, String path) {
        try {
            // The raw file path is tried first; any exception moves on to the content URI.
            sMetaRetriever.setDataSource(path);
            return true;
        } catch (Exception e) {
        }

        try {
            // Fallback to the item's media store URI, built from the external video URI plus the
            // id.
            sMetaRetriever.setDataSource(MagicWandApplication.getContext(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build());
            return true;
        } catch (Exception ex) {
        }

        // Both attempts failed, so createVideoBean skips the metadata lookup and keeps the cursor
        // values.
        return false;
    }
}
