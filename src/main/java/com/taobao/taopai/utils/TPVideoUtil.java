/*
 * Answers whether paths and content uris exist, whether a file holds a video track, and how long
 * media lasts, using MediaExtractor for the track checks. Each check turns failures into false or
 * 0 instead of throwing, and releases its extractor in a finally block. renameVideoFile combines a
 * file move with the readability check.
 */
package com.taobao.taopai.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Checks on local video files.
 */
public class TPVideoUtil {

    public static boolean isFileExists(String path) {
        // Directories count as absent; only regular files pass.
        return path != null && new File(path).isFile();
    }

    public static boolean isContentUriExists(Context context, Uri uri) {
        // A null cursor or one without rows means missing. Provider errors arrive as
        // RuntimeExceptions and give false, and the cursor is closed automatically.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor != null && cursor.moveToFirst();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * True when the file exists and holds a video track that can be opened.
     */
    public static boolean videoIsReadable(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Missing, non-regular or empty files are rejected before any extractor is created.
        if (!file.isFile() || file.length() == 0) {
            return false;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                // The first track with a video/ mime is enough; an audio-only file gives false.
                if (mime != null && mime.startsWith("video/")) {
                    return true;
                }
            }
            return false;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            extractor.release();
        }
    }

    /**
     * Moves the file at newPath to path, then checks it as a video.
     */
    public static boolean renameVideoFile(String newPath, String path) {
        if (newPath == null || path == null) {
            return false;
        }
        File from = new File(newPath);
        File to = new File(path);
        if (!from.isFile()) {
            return false;
        }
        // The old target is deleted first because renameTo can fail onto an existing file. If the
        // rename still fails, the old file is already gone.
        to.delete();
        // True only when the move succeeded and the moved file has a video track; a moved but
        // unreadable file stays at path.
        return from.renameTo(to) && videoIsReadable(path);
    }

    /**
     * Duration in microseconds of the longest track, 0 when unreadable.
     */
    public static long getVideoDuration(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            long duration = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    // Tracks without a duration are ignored. With a video of 10,000,000 µs and
                    // audio of 10,020,000 µs, the result is 10,020,000.
                    duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
                }
            }
            return duration;
        } catch (IOException | RuntimeException e) {
            return 0;
        } finally {
            extractor.release();
        }
    }
}
