// Stand-in for the music page list's selection callback (music2 list adapter package).
package com.taobao.taopai.business.music2.adapter;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

public interface OnMusicSelectListener {

    /** A row was tapped: it is selected (and played), or deselected when it was. */
    void itemSelected(int position, MusicInfo musicInfo);

    /** The selected row's "use" button was tapped. */
    void musicSelected(int position, MusicInfo musicInfo);
}
