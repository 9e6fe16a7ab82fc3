/*
 * Update-now button handler. It runs the onUpdate function, dismisses the dialog, then tracks
 * updatenow with the dialog's update params.
 */
package com.taobao.tixel.magicwand.business.updata;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;

@Metadata
final class UpdateNowListener implements View.OnClickListener {
   final Function0 onUpdate;
   final String updateUrl;
   final CustomUpdateDialog dialog;

   UpdateNowListener(CustomUpdateDialog dialog, String updateUrl, Function0 onUpdate) {
      this.dialog = dialog;
      this.updateUrl = updateUrl;
      this.onUpdate = onUpdate;
   }

   @Override
   public final void onClick(View view) {
      // onUpdate runs first, while the dialog is still showing. If it throws, the dialog stays
      // open and nothing is tracked.
      this.onUpdate.invoke();
      this.dialog.dismiss();
      TrackUtils.sendPageExposure("home", "update", "updatenow", CustomUpdateDialog.getUpdateParams(this.dialog));
   }
}
