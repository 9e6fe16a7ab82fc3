/*
 * Handles the batch word dialog. Cancel clears the presenter's dialog reference and the session
 * flag "word_batch_flag", then refreshes the track layers. Confirming a word clip selects it,
 * moves the playhead to its start and locks the track.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.edit.word.WordItem;
import com.taobao.tixel.magicwand.business.edit.word.batch.WordBatchPresenter;
import com.taobao.tixel.pifoundation.arch.QPSession;

class WordBatchCallback implements WordBatchPresenter.WordBatchListener {
    final BottomNavPresenter presenter;

    WordBatchCallback(BottomNavPresenter bottomNavPresenter) {
        this.presenter = bottomNavPresenter;
    }

    @Override
    public void onCancel() {
        // Dropping the reference lets the presenter create a new dialog next time.
        this.presenter.wordBatchDialog = null;
        QPSession.removeExtra("word_batch_flag");
        this.presenter.trackOperatorManager.invalidateLayers(1048576 * 64);
        this.presenter.editor.onDataChanged();
    }

    @Override
    public void onClipConfirmed(@NonNull WordItem wordItem) {
        this.presenter.trackOperatorManager.selectClip(wordItem.getClipId());
        // The clip start is passed both to the seek and to setDurationUs.
        this.presenter.editor.seekTo(wordItem.getStartTimeUs());
        this.presenter.editor.setDurationUs(wordItem.getStartTimeUs());
        this.presenter.editor.setTrackLocked(true, 321);
    }
}
