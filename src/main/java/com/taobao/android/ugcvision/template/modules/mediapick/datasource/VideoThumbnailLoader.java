/*
 * Serves thumbnail bytes to the Phenix image loader for ugcpick-thumb URIs. The URI path holds a
 * media type and a MediaStore id, and the kind query selects the thumbnail size.
 * getVideoThumbnailUri builds these URIs, isSupported accepts them by scheme, and handleScheme
 * calls readThumbnail. readThumbnail first streams an existing row from the MediaStore thumbnail
 * table and otherwise asks MediaStore for a Bitmap, which it encodes as JPEG. On API 29 and above
 * the table lookup is skipped and only the Bitmap route is used.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.datasource;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.taobao.android.ugcvision.template.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Description Video thumbnail loader.<br/>
 * 从 MediaStore 读取图片和视频缩略图。<br/>
 * <p>
 */
public class VideoThumbnailLoader implements com.taobao.phenix.loader.SchemeLoader {
    /**
     * Only the thumbnail row's _ID is read, because it is appended to the thumbnail table URI to
     * open the stored bytes.
     */
    private static final String[] PROJECTION = {
            ImageColumns._ID
    };

    private final Context context;

    public VideoThumbnailLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns the _ID of the first thumbnail row whose idColumn equals the media id, or
     * Long.MIN_VALUE when none matches; readThumbnail branches on that sentinel.
     */
    private static long findThumbnail(ContentResolver resolver, Uri uri, String idColumn, long id) {
        final String selection = idColumn + " = ?";
        Cursor cursor = resolver.query(uri,
                PROJECTION, selection, new String[]{"" + id}, null);
        try {
            /* Use columnIndexOrThrow to throw an exception when the column is missing */
            final int columnIndex = cursor.getColumnIndexOrThrow(ImageColumns._ID);
            while (cursor.moveToNext()) {
                return cursor.getLong(columnIndex);
            }
            return Long.MIN_VALUE;
        } finally {
            cursor.close();
        }
    }

    public static Uri getVideoThumbnailUri(long id, int kind) {
        // Always encodes media type 1, the video branch of readThumbnail; id 42 with kind 1 gives
        // path /1/42 and query kind=1.
        return new Uri.Builder().scheme("ugcpick-thumb")
                .appendPath("1")
                .appendPath("" + id)
                .appendQueryParameter("kind", "" + kind)
                .build();
    }

    public static boolean isAtLeastQ() {
        // True on API 29 and above, where readThumbnail skips the thumbnail table.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    private byte[] readThumbnail(String uri) throws IOException {
        Uri u = Uri.parse(uri);
        List<String> pathSegments = u.getPathSegments();
        // Segment 1 is the id and segment 0 the media type. A missing or non-numeric segment
        // throws, and handleScheme wraps that in an IOException.
        long id = Long.parseLong(pathSegments.get(1));
        int mediaType = Integer.parseInt(pathSegments.get(0));
        Uri targetUri = null;
        String idColumn = null;
        // 1 为视频，2 为图片
        switch (mediaType) {
            case 2:
                targetUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
                idColumn = MediaStore.Images.Thumbnails.IMAGE_ID;
                break;
            case 1:
                targetUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
                idColumn = MediaStore.Video.Thumbnails.VIDEO_ID;
                break;
            default:
                throw new IllegalArgumentException("invalid media type: " + mediaType);
        }

        String kindStr = u.getQueryParameter("kind");
        // When there is no kind parameter, the mini thumbnail size is requested.
        int kind = kindStr != null ? Integer.parseInt(kindStr) : MediaStore.Images.Thumbnails.MINI_KIND;

        ContentResolver resolver = context.getContentResolver();
        boolean atLeastQ = isAtLeastQ();
        long imageThumbId = Long.MIN_VALUE;
        if (!atLeastQ) {
            imageThumbId = findThumbnail(resolver, targetUri, idColumn, id);
        }
        if (Long.MIN_VALUE != imageThumbId) {
            Uri contentUri = ContentUris.withAppendedId(targetUri, imageThumbId);
            // Resetting the id before the read means a failed read falls through to
            // requestThumbnail instead of retrying the same row.
            imageThumbId = Long.MIN_VALUE;
            try (InputStream is = resolver.openInputStream(contentUri)) {
                return StreamUtils.toByteArray(is);
            } catch (IOException ignored) {
                // 读取失败时回退到 requestThumbnail
            }
        }
        Bitmap bitmap = null;
        if (Long.MIN_VALUE == imageThumbId) {
            bitmap = requestThumbnail(resolver, mediaType, kind, id);
            if (null != bitmap && !atLeastQ) {
                // Once a Bitmap has been produced, the table is queried again. If a row now
                // exists, its stored bytes are returned and the Bitmap is recycled unused.
                imageThumbId = findThumbnail(resolver, targetUri, idColumn, id);
            }
        }
        if (Long.MIN_VALUE != imageThumbId) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            Uri contentUri = ContentUris.withAppendedId(targetUri, imageThumbId);
            try (InputStream is = resolver.openInputStream(contentUri)) {
                return StreamUtils.toByteArray(is);
            }
        } else { // image id < 0
            if (bitmap == null) {
                throw new FileNotFoundException();
            }
            // Encodes at JPEG quality 100 and recycles the Bitmap even if compression throws.
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                return os.toByteArray();
            } finally {
                bitmap.recycle();
            }
        }
    }

    /**
     * Uses the same mapping as readThumbnail, 2 for images and 1 for videos; any other type gives
     * null.
     */
    private static Bitmap requestThumbnail(ContentResolver resolver, int mediaType, int kind, long id) {
        switch (mediaType) {
            case 2:
                return MediaStore.Images.Thumbnails.getThumbnail(resolver, id, kind, null);
            case 1:
                return MediaStore.Video.Thumbnails.getThumbnail(resolver, id, kind, null);
            default:
                return null;
        }
    }

    @Override
    public com.taobao.phenix.entity.LoadResult handleScheme(String uri) {
        byte[] ret;
        try {
            ret = readThumbnail(uri);
        } catch (IOException ioe) {
            // IOExceptions pass through unchanged, and any other exception, such as a
            // NumberFormatException from a bad path, is wrapped in one; both leave unchecked
            // through sneakyThrow.
            throw sneakyThrow(ioe);
        } catch (final Exception e) {
            throw sneakyThrow(new IOException(e));
        }
        // The result covers the whole array from offset 0.
        return new com.taobao.phenix.entity.LoadResult(ret, 0, ret.length);
    }

    @Override
    public boolean isSupported(String uri) {
        String scheme = null;
        try {
            // URIs that fail to parse are reported as unsupported rather than throwing.
            scheme = Uri.parse(uri).getScheme();
        } catch (final Exception e) {
            return false;
        }
        return "ugcpick-thumb".equals(scheme);
    }

    /* 接口方法未声明受检异常，这里将其原样抛出 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
