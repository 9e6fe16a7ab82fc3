package com.taobao.taopai.business.music.tab.songlist;

import com.taobao.taopai.material.bean.MusicCategoryBean;

/**
 * Told when a song-list cell is tapped, with its position in the whole list.
 */
public interface ISongListItemClickListener {
    void onItemClick(int position, MusicCategoryBean musicCategoryBean);
}
