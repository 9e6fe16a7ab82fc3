/*
 * Resolves a Uri to a filesystem path. A file Uri gives its path directly, and a content Uri is
 * looked up through the content resolver's data column. Any other scheme, or a null context or
 * Uri, yields null.
 */
package com.taobao.taopai.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.tixel.log.Logger;

public class UriUtils {
    private static final String TAG = "UriUtils";

    public static String getFilePathFromUri(Context context, Uri uri) {
        String result = null;
        if (context != null && uri != null) {
            if ("file".equals(uri.getScheme())) {
                result = uri.getPath();
            } else if ("content".equals(uri.getScheme())) {
                Cursor cursor = null;
                try {
                    String[] projection = new String[]{MediaStore.Images.Media.DATA};
                    // Only the first row is read. An empty result or a null cursor leaves the
                    // result null, and any exception is logged rather than thrown, which also
                    // leaves null.
                    cursor = context.getContentResolver().query(uri, projection, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        result = cursor.getString(columnIndex);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, null, e);
                } finally {
                    // Closing in finally releases the cursor on success, on an empty result and
                    // after an exception.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        }
        return result;
    }
}
