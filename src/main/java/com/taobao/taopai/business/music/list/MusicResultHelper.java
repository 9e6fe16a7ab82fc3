/*
 * Builds the result Intent for a chosen track. It carries the MusicInfo itself, the category name,
 * a like-changed flag and a fixed action of "add". It also carries a MusicResource whose fields
 * are copied one by one from the MusicInfo.
 */
package com.taobao.taopai.business.music.list;

import android.content.Intent;
import android.os.Parcelable;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai2.material.business.res.MusicResource;

public class MusicResultHelper {

    public static Intent getSelectMusicIntent(MusicInfo music, String fromStyle, boolean likeChange) {
        Intent intent = new Intent();
        intent.putExtra("music_info", music);
        intent.putExtra("selected_category_name", fromStyle);
        MusicResource musicResource = new MusicResource();
        musicResource.artists = music.author;
        musicResource.duration = music.duration;
        musicResource.liked = music.hasLike;
        musicResource.logoUrl = music.logo;
        musicResource.id = music.musicId;
        musicResource.audioId = music.audioId;
        musicResource.name = music.name;
        musicResource.filePath = music.filePath;
        // The same file path fills both filePath and musicPath.
        musicResource.musicPath = music.filePath;
        musicResource.musicWavePath = music.wavePath;
        musicResource.vendorType = music.vendorType;
        musicResource.refrainStartTime = music.refrainStartTime;
        musicResource.refrainEndTime = music.refrainEndTime;
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("select_music", (Parcelable)musicResource);
        intent.putExtra("like_change", likeChange);
        intent.putExtra("action_type", "add");
        return intent;
    }
}
