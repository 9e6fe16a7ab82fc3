/*
 * Queries the media store for audio rows flagged as music, newest added first, and turns each
 * usable row into a LocalMusicInfo. The query, the check for each row's file and the cursor walk
 * all run on the calling thread.
 */
package com.taobao.tixel.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the music files the media store knows about.
 */
public class LocalMusicUtils {

    /**
     * Songs whose files exist and that last longer than zero, newest first. Empty when the store
     * cannot be read (for example without the storage permission).
     */
    public static List<LocalMusicInfo> getLocalMusicList(Context context) {
        List<LocalMusicInfo> result = new ArrayList<>();
        // Column order matters: the loop reads path, title and duration by index 0, 1 and 2.
        String[] projection = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                    MediaStore.Audio.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                long duration = cursor.getLong(2);
                // Rows with no path, a duration of zero or less, or a file no longer on disk are
                // skipped; the title is not checked and may be null.
                if (TextUtils.isEmpty(path) || duration <= 0 || !new File(path).exists()) {
                    continue;
                }
                LocalMusicInfo info = new LocalMusicInfo();
                info.mPath = path;
                info.mTitle = cursor.getString(1);
                info.mDuration = duration;
                result.add(info);
            }
        } catch (Exception e) {
            // Any failure ends the walk; rows already read are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
