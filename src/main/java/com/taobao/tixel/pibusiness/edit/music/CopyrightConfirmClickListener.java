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
        if(CopyrightWarnDialog.getCheckBox(this.owner).isCheck()) {
            // The dialog is dismissed before the stored runnable runs.
            this.owner.dismiss();
            CopyrightWarnDialog.getSureRunnable(this.owner).run();
        } else {
            HapticHelper.Companion.shake(CopyrightWarnDialog.getContinueView(this.owner));
        }

        // Tracked on every tap, with check set to 1 or 0.
        TrackUtils.sendPageExposure("deepediting_audio_library", "toast_musicCopyright", "continue", MapsKt.mutableMapOf(new Pair[]{TuplesKt.to("check", CopyrightWarnDialog.getCheckBox(this.owner).isCheck() ? "1" : "0")}));
    }
}
