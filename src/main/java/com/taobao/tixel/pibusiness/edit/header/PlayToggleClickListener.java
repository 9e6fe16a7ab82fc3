/*
 * Handles the top-bar play button: asks the header to switch playback to the opposite of the
 * editor's current playing state, then logs the click with the edit tracker.
 */
package com.taobao.tixel.pibusiness.edit.header;

import android.view.View;

import com.taobao.tixel.pibusiness.edit.EditTracker;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

final class PlayToggleClickListener implements View.OnClickListener {
    final EditorHeaderPresenter header;

    PlayToggleClickListener(final EditorHeaderPresenter header) {
        this.header = header;
    }

    @Override
    public final void onClick(final View view) {
        final MarvelBox player = this.header.getEditor();

        this.header.togglePlayback(!player.isPlaying());
        EditTracker.INSTANCE.clickTopBarPlayVideo();
    }
}
