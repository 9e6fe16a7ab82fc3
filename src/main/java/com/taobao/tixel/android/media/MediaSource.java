/*
 * Describes a piece of media either as a file path or as a Context and Uri pair, with an optional
 * name for the Uri form, and prints itself as the path when one is set, else as the Uri.
 */
package com.taobao.tixel.android.media;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.media.MediaMarker;

import java.io.File;

public class MediaSource implements MediaMarker {

    /**
     * Null for sources built from a Context and Uri.
     */
    final File path;

    final Context context;
    final Uri uri;

    final String name;

    public MediaSource(@NonNull Context context, @NonNull Uri uri) {
        this(context, uri, null);
    }

    public MediaSource(@NonNull Context context, @NonNull Uri uri, @Nullable String name) {
        path = null;
        this.context = context;
        this.uri = uri;
        this.name = name;
    }

    public MediaSource(@NonNull File path) {
        this.path = path;

        context = null;
        uri = null;

        name = null;
    }

    public MediaSource(@NonNull String path) {
        this(new File(path));
    }

    /**
     * Holds the path and the Context and Uri together; the path is built from the string.
     */
    public MediaSource(String path, Context context, Uri uri) {
        this.path = new File(path);
        this.context = context;
        this.uri = uri;

        name = null;
    }

    @Override
    public String toString() {
        if (null != path) {
            return path.toString();
        } else {
            return uri.toString();
        }
    }
}
