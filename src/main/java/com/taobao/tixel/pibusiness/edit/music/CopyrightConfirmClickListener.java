package com.taobao.tixel.pibusiness.edit.music;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pifoundation.util.style.HapticHelper;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Continue button: it proceeds only when the box is checked and otherwise shakes the button.
 */
final class CopyrightConfirmClickListener implements View.OnClickListener {
    final CopyrightWarnDialog owner;

    CopyrightConfirmClickListener(CopyrightWarnDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View it) {
        if(this.owner.getCheckBox().isCheck()) {
            // The dialog is dismissed before the stored runnable runs.
            this.owner.dismiss();
            this.owner.getMSureRun().run();
        } else {
            HapticHelper.Companion.performHaptic(this.owner.getContinueView());
        }

        // Tracked on every tap, with check set to 1 or 0.
        TrackUtils.sendPageExposure("deepediting_audio_library", "toast_musicCopyright", "continue", MapsKt.mutableMapOf(new Pair[]{TuplesKt.to("check", this.owner.getCheckBox().isCheck() ? "1" : "0")}));
    }
}
