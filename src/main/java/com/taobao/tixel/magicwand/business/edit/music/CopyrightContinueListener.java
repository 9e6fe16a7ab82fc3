package com.taobao.tixel.magicwand.business.edit.music;

import android.view.View;

import com.taobao.tixel.magicwand.common.utils.HapticUtils;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

final class CopyrightContinueListener implements View.OnClickListener {
    final MusicCopyRightWarnDialog dialog;

    CopyrightContinueListener(MusicCopyRightWarnDialog musicCopyRightWarnDialog) {
        this.dialog = musicCopyRightWarnDialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog.getCheckBox().isCheck()) {
            // The dialog is dismissed before the callback runs, so the callback runs with it
            // already closed.
            this.dialog.dismiss();
            this.dialog.getMSureRun().run();
        } else {
            HapticUtils.Companion.performHaptic(this.dialog.getTvContinue());
        }
        // Logged on every click, with "check" set to "1" or "0" from the box state, which this
        // click does not change.
        TrackUtils.sendPageExposure("deepediting_audio_library", "toast_musicCopyright", "continue", MapsKt.mapOf(new Pair[]{TuplesKt.to("check", this.dialog.getCheckBox().isCheck() ? "1" : "0")}));
    }
}
