/*
 * Video helpers for reading a file's video track format, classifying codecs by name, detecting a
 * hardware HEVC decoder, registering a saved file with MediaStore and checking file extensions.
 * Software versus hardware is judged purely from the codec name string, and the HEVC check builds
 * on that test.
 */
package com.taobao.tixel.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class VideoUtils {

    public static final String[] VIDEO_EXTENSIONS = new String[]{
        "mp4",
        "mov",
        "avi",
        "wmv",
        "3gp",
    };


    /**
     * Returns the first track whose MIME type starts with "video", as MediaFormat's string form;
     * it returns an empty string when no such track exists or the source cannot be read.
     */
    public static String getVideoTrackFormat(String path) {
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(path);
            final int trackCount = mediaExtractor.getTrackCount();
            for (int i = 0; i < trackCount; ++i) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
                String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (!TextUtils.isEmpty(mime) && mime.startsWith("video")) {
                    return mediaFormat.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the extractor on every path, including the early return from inside the
            // loop.
            mediaExtractor.release();
        }
        return "";
    }

    /**
     * Examples: "OMX.google.hevc.decoder" gives true, "OMX.x.hevc.decoder" gives false, and any
     * name without the "OMX." prefix gives true.
     */
    public static boolean isSoftwareCodec(String codecName) {
        if (codecName.startsWith("OMX.google.")) {
            return true;
        }
        if (!codecName.startsWith("OMX.")) {
            return true;
        }
        return false;
    }

    /**
     * Inserts a row with path, MIME type, timestamps and duration, then broadcasts a scan request
     * for the same file; each step's exception is caught separately, so a failed insert still
     * triggers the scan.
     */
    public static void insertVideoIntoMediaStore(Context context, File dest, int duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
        values.put(MediaStore.Video.Media.DATA, dest.getAbsolutePath());
        // insert time
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // MediaStore date columns take seconds, hence the division of the millisecond clock by
        // 1000.
        values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Video.Media.DURATION, duration);

        Uri videoTable = Uri.parse("content://media/external/video/media");
        if (videoTable == null) {
            videoTable = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        try {
            context.getContentResolver().insert(videoTable, values);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only REGULAR_CODECS are listed, and encoders are skipped.
     */
    public static boolean hasHardwareHevcDecoder() {
        final MediaCodecInfo[] codecInfos = (new MediaCodecList(MediaCodecList.REGULAR_CODECS)).getCodecInfos();

        for (int i = 0; i < codecInfos.length; ++i) {
            final MediaCodecInfo codecInfo = codecInfos[i];
            if (codecInfo.isEncoder()) {
                continue;
            }

            // The "hevc" substring match is case-sensitive and is tested against the full codec
            // name.
            if (codecInfo.getName().contains("hevc")) {
                if (!isSoftwareCodec(codecInfo.getName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The extension is the text after the last dot, compared case-insensitively; "a.MP4" is a
     * video, while "a." or a path without a dot is not.
     */
    public static boolean isVideo(String path) {

        if (TextUtils.isEmpty(path)) {
            return false;
        }
        int i = path.lastIndexOf(".");
        if (i >= 0) {
            String ext = path.substring(i + 1);
            if (!TextUtils.isEmpty(ext)
                    && Arrays.asList(VIDEO_EXTENSIONS).contains(ext.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
