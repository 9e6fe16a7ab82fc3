package com.taobao.taopai.business.music.model;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.util.List;

/**
 * One page of the music the user liked.
 */
public interface ITPMusicLikeListListener {

    void onSuccess(int currentPage, int totalPage, List<MusicInfo> musicInfoList);

    void onFail(String errorMsg);
}
