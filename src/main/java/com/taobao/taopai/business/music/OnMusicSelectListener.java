package com.taobao.taopai.business.music;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

/**
 * Choices made on a music item: tapped, used, or its refrain switch toggled.
 */
public interface OnMusicSelectListener {

    void itemClicked(int position, MusicInfo musicInfo);

    void musicSelected(int position, MusicInfo musicInfo);

    void musicRefrainChecked(int position, MusicInfo musicInfo);
}
