/*
 * Adds or replaces a visual effect clip through an effect picker dialog, using EditBusinessState
 * as scratch state shared by the two callbacks. Each pick previews the effect on an effect track
 * (type 64, requested 3,000,000 µs ahead) and stores the resulting clip id and value. Closing the
 * dialog either turns the preview into a committed "Effect" action, labelled "add" or "change" by
 * whether a clip was already selected, or cancels it. The state is reset at the end of every
 * close, so the next dialog session starts with no clip id.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import android.text.TextUtils;

import com.alibaba.marvel.Const;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.editor.business.EditBusinessState;
import com.taobao.tixel.magicwand.business.edit.effect.EffectData;
import com.taobao.tixel.magicwand.business.edit.effect.EffectDialogListener;
import com.taobao.tixel.magicwand.business.edit.effect.EffectOperation;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;

class EffectSelectListener implements EffectDialogListener {

    final BottomNavPresenter presenter;

    EffectSelectListener(BottomNavPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEffectSelected(EffectData value) {

        String clipId = EditBusinessState.getInstance().getState().mClipId;
        // A stored id means an earlier pick in this session, or an existing clip, is being
        // replaced. Playhead and player are moved back to pendingPositionUs so the replacement
        // previews from the same start.
        if (!TextUtils.isEmpty(clipId)) { //修改效果
            presenter.trackOperatorManager.setPlayhead(presenter.pendingPositionUs);
            presenter.trackOperatorManager.getMarvelEditor().player.seekTo(presenter.pendingPositionUs, Const.SeekFlag.SeekEnd);
        }
        EffectOperation operation = (EffectOperation) presenter.trackOperatorManager.getOrCreateTrackAhead(64, 3000 * 1000L);
        EditBusinessState.getInstance().setValue(value);
        // addClip receives the possibly empty id and returns the id to keep. Storing it back lets
        // later picks and onDialogClose address the same clip instead of creating another.
        clipId = operation.addClip(clipId, value);
        EditBusinessState.getInstance().getState().mClipId = clipId;
        // Notifies a range starting at pendingPositionUs and lasting 2,900,000 µs, which is
        // 100,000 µs shorter than the 3,000,000 µs the track was requested for.
        presenter.notifyTimeRange(presenter.pendingPositionUs, 2900000L);
    }

    @Override
    public void onDialogClose(int trigger) {
        // Trigger 0, or no effect picked during the session, leaves nothing to keep, so both fall
        // through to cancel.
        if (trigger != 0 && EditBusinessState.getInstance().getState().mValue != null) {
            String clipId = EditBusinessState.getInstance().getState().mClipId;
            Object object = EditBusinessState.getInstance().getState().mValue;
            if (object instanceof EffectData) {
                EffectData value = (EffectData) object;
                String reason = ResourceUtils.getString(R.string.change_effect);
                // No selected clip means a new effect. The stored data is attached at
                // pendingPositionUs, selected by id, and the undo label switches to "add".
                if (presenter.trackOperatorManager.getSelectedClip() == null) { //add
                    presenter.trackOperatorManager.setPlayhead(presenter.pendingPositionUs);
                    EffectOperation operation = (EffectOperation) presenter.trackOperatorManager.getOrCreateTrackAhead(64, 3000 * 1000L);
                    operation.addClipWithData(clipId, value);
                    operation.selectClipById(clipId);
                    reason = ResourceUtils.getString(R.string.add_effect);
                } else {
                    // An already selected clip takes over the id produced during the dialog
                    // session.
                    presenter.trackOperatorManager.getSelectedClip().setClipId(clipId);
                }

                presenter.trackOperatorManager.getSelectedTrack().applyPendingAction();
                presenter.trackOperatorManager.selectClip(clipId);
                // the effect reaches past the end of the timeline
                if (presenter.trackOperatorManager.getCursorTimeUs() + 3000 * 1000L > presenter.trackOperatorManager.getTimelineDurationUs()) {
                    presenter.trackOperatorManager.invalidateLayers(2L);
                    presenter.editor.onStructureChanged();
                }
                presenter.editor.onDataChanged();
                presenter.trackOperatorManager.invalidateLayers(67108864L);
                presenter.editor.updateTimeline();
                presenter.editor.getEditorModel().commit("Effect", reason);
            } else {
                presenter.editor.getEditorModel().cancelAction("Effect");
            }

        } else {
            presenter.editor.getEditorModel().cancelAction("Effect");
        }
        // Runs on every path, so no clip id or value leaks into the next dialog.
        EditBusinessState.getInstance().reset();
    }
}
