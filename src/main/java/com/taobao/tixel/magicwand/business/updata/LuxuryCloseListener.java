/*
 * Close button handler for the luxury new-features dialog. It dismisses the dialog, then sends a
 * home exposure event tagged newfeatures_luxury and close, with no extra params.
 */
package com.taobao.tixel.magicwand.business.updata;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import kotlin.Metadata;

@Metadata
final class LuxuryCloseListener implements View.OnClickListener {
   final LuxuryFeaturesDialog dialog;

   LuxuryCloseListener(LuxuryFeaturesDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.dismiss();
      TrackUtils.sendPageExposure("home", "newfeatures_luxury", "close", null);
   }
}
