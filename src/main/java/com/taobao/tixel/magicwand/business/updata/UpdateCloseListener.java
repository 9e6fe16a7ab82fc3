/*
 * Close handler for the update dialog. It sends the home update close event with the dialog's
 * update params, and only then dismisses, the reverse order of the other update buttons.
 */
package com.taobao.tixel.magicwand.business.updata;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import kotlin.Metadata;

@Metadata
final class UpdateCloseListener implements View.OnClickListener {
   final CustomUpdateDialog dialog;

   UpdateCloseListener(CustomUpdateDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      TrackUtils.sendPageExposure("home", "update", "close", CustomUpdateDialog.getUpdateParams(this.dialog));
      this.dialog.dismiss();
   }
}
