/*
 * Click handler bound to one recent-extract entry; tapping the view asks the page to remove that
 * entry's music.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract;

import android.view.View;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

final class ItemClickListener implements View.OnClickListener {

    final RecentExtractPage page;
    final MusicInfo musicInfo;

    ItemClickListener(RecentExtractPage page, MusicInfo musicInfo) {
        this.page = page;
        this.musicInfo = musicInfo;
    }

    @Override
    public final void onClick(View view) {
        this.page.removeMusic(this.musicInfo);
    }
}
