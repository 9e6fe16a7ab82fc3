/*
 * Show listener that sends a home update show event with the dialog's update params each time the
 * update dialog is shown.
 */
package com.taobao.tixel.magicwand.business.updata;

import android.content.DialogInterface;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import kotlin.Metadata;

@Metadata
final class UpdateShowListener implements DialogInterface.OnShowListener {
   final CustomUpdateDialog dialog;

   UpdateShowListener(CustomUpdateDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      TrackUtils.sendPageExposure("home", "update", "show", CustomUpdateDialog.getUpdateParams(this.dialog));
   }
}
