package com.taobao.taopai.business.music.model;

import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.List;

/**
 * Result of loading the music categories; an empty list counts as a failure.
 */
public interface ITPMusicCategoryListListener {

    void onSuccess(List<MusicCategoryBean> categories);

    void onFail();
}
