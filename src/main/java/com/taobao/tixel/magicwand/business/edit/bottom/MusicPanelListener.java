/*
 * Reacts to the music recording panel. When recording starts, the subtitle menu is hidden. When it
 * stops, the timeline is redrawn. Dialog close is ignored.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import com.taobao.tixel.magicwand.business.edit.music.record.RecordListener;

class MusicPanelListener implements RecordListener {

    final BottomNavPresenter presenter;

    MusicPanelListener(BottomNavPresenter presenter) {

        this.presenter = presenter;
    }

    @Override
    public void onRecordStateChanged(boolean isRecording) {
        if (isRecording) {
            presenter.editor.hideSubtitleMenu();
        } else {
            presenter.editor.updateTimeline();
        }

    }

    @Override
    public void onDialogClose(int trigger) {

    }
}
