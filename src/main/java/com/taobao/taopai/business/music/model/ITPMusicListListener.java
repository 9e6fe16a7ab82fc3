package com.taobao.taopai.business.music.model;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.util.List;

/**
 * One page of a music list or search.
 */
public interface ITPMusicListListener {

    void onSuccess(int currentPage, int totalPage, List<MusicInfo> musicInfoList);

    void onFail(String errorMsg);
}
