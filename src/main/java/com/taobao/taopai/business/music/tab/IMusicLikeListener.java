package com.taobao.taopai.business.music.tab;

/**
 * Told when a music item's like state changes, so the other lists showing it can follow.
 */
public interface IMusicLikeListener {
    void onMusicLikeChanged(String musicId, boolean like);
}
