/*
 * Decides whether a path names a video from the text after its last dot. The platform's MIME table
 * answers first, and the fixed extension list is used only when the table does not know the
 * extension.
 */
package com.taobao.tixel.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Tells media kinds apart by file extension.
 */
public class MediaTypeUtils {

    public static boolean isVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return false;
        }
        // Locale.ROOT keeps lowercasing the same in every device language, so "CLIP.MP4" gives
        // "mp4".
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime != null) {
            return mime.startsWith("video/");
        }
        return ext.equals("mp4") || ext.equals("mov") || ext.equals("3gp") || ext.equals("mkv")
                || ext.equals("webm") || ext.equals("m4v") || ext.equals("avi");
    }
}
