/*
 * Handles the speed panel for one music clip, which is bound together with a MusicOperator at
 * construction. Slider commits only store the speed in the shared EditBusinessState singleton.
 * Confirmation either rolls back through the operator and cancels "MusicChangeSpeed", or writes
 * the final speed to the clip, commits, refreshes track layers and the timeline, and reports the
 * applied speed.
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.business.edit.editor.business.EditBusinessState;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.music.MusicOperator;
import com.taobao.tixel.magicwand.business.edit.speed.ChangeSpeedView;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;

class ChangeSpeedListener implements ChangeSpeedView.SpeedChangeListener {

    final BottomNavPresenter presenter;
    final MusicOperator musicController;
    final Clip clipData;

    ChangeSpeedListener(BottomNavPresenter presenter, MusicOperator musicController, Clip clipData) {
        this.presenter = presenter;
        this.musicController = musicController;
        this.clipData = clipData;
    }

    @Override
    public void onSpeedConfirmed(boolean save, float speed, boolean reverse) {
        if (!save) {
            // Discard path: the operator reverts its own changes first, then the editor model
            // drops the pending action.
            musicController.cancel();
            presenter.editor.getEditorModel().cancelAction("MusicChangeSpeed");
        } else {
            // The speed is set on the clip before the commit, so the committed action includes it.
            // The layer invalidation and timeline update then redraw from the changed data.
            musicController.setClipSpeed(clipData.getClipId(), speed);
            presenter.editor.getEditorModel().commit("MusicChangeSpeed",
                    ResourceUtils.getString(R.string.changespeed));
            presenter.trackOperatorManager.invalidateLayers(67108864L);

            presenter.editor.updateTimeline();
            EditTracker.reportAudioSpeedApply(speed);
        }
    }

    @Override
    public void onScaleCommitted(float speed) {
        // The intermediate slider value is only remembered here; nothing is applied to the clip
        // until onSpeedConfirmed.
        EditBusinessState.getInstance().setValue(speed);
    }
}
