/*
 * Handles a tap on the back-up option of StopUploadDialog. The tap closes that dialog and opens a
 * second confirmation dialog. Its confirm button runs BackUpConfirmClickListener, which reaches
 * the same StopUploadDialog through this listener's dialog field. The tap also records an exposure
 * event tagged with the dialog's live id.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload;

import android.app.Dialog;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs;
import com.taobao.tixel.magicwand.common.dialog.builder.DialogButtons;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
final class BackUpClickListener implements View.OnClickListener {
    /**
     * Shared with BackUpConfirmClickListener, which reads the live id through this field after the
     * confirmation.
     */
    final StopUploadDialog dialog;

    BackUpClickListener(StopUploadDialog stopUploadDialog) {
        this.dialog = stopUploadDialog;
    }

    @Override
    public final void onClick(View view) {
        // The stop dialog is dismissed first so only the new confirmation dialog stays on screen.
        // The new dialog is still built from the stop dialog's context.
        this.dialog.dismiss();
        Dialog createCommonDialog = CommonDialogs.createCommonDialog(this.dialog.getMContext());
        CommonDialogs.applyParams(createCommonDialog, DialogButtons.createConfirmDialog(createCommonDialog, this.dialog.getMContext().getString(R.string.confirm_back_up), (View.OnClickListener) new BackUpConfirmClickListener(this)));
        createCommonDialog.show();
        TrackUtils.sendPageExposureSimple("pailijian", "uploading_makesure_end", MapsKt.mutableMapOf(new Pair[]{TuplesKt.to("pailijian_session_id", this.dialog.getMData().getLiveId())}));
    }
}
