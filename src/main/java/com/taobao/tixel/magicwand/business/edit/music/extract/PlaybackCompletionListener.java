/*
 * Playback-completion hook for one recent-extract entry: when the player finishes, the entry is
 * unselected. The page's list adapter, if one is attached, then redraws every row so the selection
 * indicator disappears.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract;

import android.media.MediaPlayer;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final RecentExtractPage page;
    final MusicInfo musicInfo;

    PlaybackCompletionListener(RecentExtractPage page, MusicInfo musicInfo) {
        this.page = page;
        this.musicInfo = musicInfo;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        this.musicInfo.selected = false;
        RecyclerView.Adapter adapter = this.page.getRecyclerView().getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }
}
