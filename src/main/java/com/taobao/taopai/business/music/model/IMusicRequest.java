package com.taobao.taopai.business.music.model;

import com.taobao.taopai.business.music2.request.like.MusicLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.material.request.musicurl.IMusicUrlListener;

/**
 * The music library as the music pages use it.
 */
public interface IMusicRequest {

    void requestCategoryData(ITPMusicCategoryListListener listener);

    void requestNormalMusicList(int typeId, int page, int seedNum, ITPMusicListListener listener);

    void requestLikeList(int page, ITPMusicLikeListListener listener);

    boolean isListRequesting();

    void likeMusic(MusicInfo musicInfo, MtopRequestListener<MusicLikeModel> listener);

    void unLikeMusic(MusicInfo musicInfo, MtopRequestListener<MusicLikeModel> listener);

    void loadMusicUrl(MusicInfo musicInfo, IMusicUrlListener listener);

    void onDestroy();
}
