/*
 * Ok button handler for the simple new-features dialog. It dismisses the dialog, then sends a home
 * exposure event tagged newfeatures_simple and ok, with no extra params.
 */
package com.taobao.tixel.magicwand.business.updata;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import kotlin.Metadata;

@Metadata
final class SimpleFeatureOkListener implements View.OnClickListener {
   final SimpleFeaturesDialog dialog;

   SimpleFeatureOkListener(SimpleFeaturesDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.dismiss();
      TrackUtils.sendPageExposure("home", "newfeatures_simple", "ok", null);
   }
}
