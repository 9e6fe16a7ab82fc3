/*
 * Classifies a path as video by its extension, compared case-insensitively against
 * videoExtensions.
 */
package com.taobao.tixel.pifoundation.util;

import android.text.TextUtils;

import java.util.Arrays;

public class VideoUtils {

    public static final String[] videoExtensions = {"mp4", "mov", "avi", "wmv", "3gp"};

    public static boolean isVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The text after the last dot counts as the extension, so clip.MP4 matches, while a path
        // ending in a dot or with no dot returns false.
        int index = path.lastIndexOf(".");
        String extension = null;
        if (index >= 0) {
            extension = path.substring(index + 1);
        }
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        if (Arrays.asList(videoExtensions).contains(extension.toLowerCase())) {
            return true;
        }
        return false;
    }
}
