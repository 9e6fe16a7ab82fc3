package com.taobao.taopai.business.music;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

/**
 * The like button of a music item was tapped.
 */
public interface OnLikeClickListener {

    void onLikeClick(int position, MusicInfo musicInfo);
}
