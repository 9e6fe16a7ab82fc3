/*
 * Drives a vertical shrink on one clip from a seek bar. Each progress value becomes a shrink ratio
 * on the Marvel canvas, and the canvas's up, down and ratio readings are copied into the
 * VolumeClip's start, mid and end volume slots. Touch start, touch stop and the final result each
 * pass a different value (2, 3, 4) to editor.setTextSpacing, and the result commits or cancels
 * "LongLeg".
 */
package com.taobao.tixel.magicwand.business.edit.bottom;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.seekbar.SeekBarListener;
import com.taobao.tixel.magicwand.business.edit.editor.business.VolumeClip;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;

class LongLegListener implements SeekBarListener {

    final BottomNavPresenter presenter;
    final VolumeClip clipEditor;

    LongLegListener(BottomNavPresenter presenter, VolumeClip clipEditor) {
        this.presenter = presenter;
        this.clipEditor = clipEditor;
    }

    @Override
    public void onResult(boolean save) {
        // The value 4 is set before either branch, so it applies whether the change is kept or
        // discarded.
        presenter.editor.setTextSpacing(4);
        if (save) {
            presenter.editor.getEditorModel().commit("LongLeg", ResourceUtils.getString(R.string.long_leg));
        } else {
            presenter.editor.getEditorModel().cancelAction("LongLeg");
        }
    }

    @Override
    public void onProgress(int progress) {
        // progress / 3 is integer division before the float math. Progress 0 gives 1.0, 30 gives
        // 1.1 and 100 gives (100+33)/100 = 1.33, while 1 and 2 give the same 1.0 as 0.
        float result = (100 + progress / 3) * 1.0f / 100;
        presenter.getMarvelCanvas().setVerticalShrinkRatio(clipEditor.getClipId(), result);
        // Values are read back from the canvas after the ratio is set, so the clip stores what the
        // canvas derived rather than the raw ratio.
        clipEditor.setStartVolume(presenter.getMarvelCanvas().getVerticalShrinkUp(clipEditor.getClipId()));
        clipEditor.setMidVolume(presenter.getMarvelCanvas().getVerticalShrinkDown(clipEditor.getClipId()));
        clipEditor.setEndVolume(presenter.getMarvelCanvas().getVerticalShrinkRatio(clipEditor.getClipId()));
    }

    @Override
    public void onStartTrackingTouch() {
        presenter.editor.setTextSpacing(2);
    }

    @Override
    public void onStopTrackingTouch() {
        presenter.editor.setTextSpacing(3);
        presenter.editor.onRefresh();
    }
}
