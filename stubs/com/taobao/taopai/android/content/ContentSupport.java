// Stand-in for the taopai SDK's content helpers: a content query that answers null instead of throwing.
package com.taobao.taopai.android.content;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class ContentSupport {

    /** The resolver's query; null when the provider is missing or refuses (no permission). */
    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        try {
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
