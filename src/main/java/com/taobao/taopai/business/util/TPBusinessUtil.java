package com.taobao.taopai.business.util;

import android.content.Intent;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

/**
 * Reads the results that the business pages hand back.
 */
public class TPBusinessUtil {

    /** The track chosen on the music page (its "music_info" extra), or null. */
    public static MusicInfo getSelectedMusic(Intent data) {
        if (data == null) {
            return null;
        }
        Object music = data.getSerializableExtra("music_info");
        return music instanceof MusicInfo ? (MusicInfo) music : null;
    }
}
