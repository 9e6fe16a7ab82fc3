/*
 * Click handler that dismisses the dialog and runs the action. It then has
 * ShootCutEditConfigHelper upload the edit config built from the given material, and tracks the
 * click as text_top-up with select_button 1.
 */
package com.taobao.tixel.magicwand.business.main.shootcut;

import android.app.Dialog;
import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import kotlin.collections.MapsKt;

final class TopUpMaterialClickListener
    implements View.OnClickListener
{
  final Dialog dialog;
  final Runnable action;
  final MarvelBox material;
  final String source;

  TopUpMaterialClickListener(Dialog dialog, Runnable action, MarvelBox material, String source) {
    this.dialog = dialog;
    this.action = action;
    this.material = material;
    this.source = source;
  }

  @Override
  public final void onClick(View v) {
    this.dialog.dismiss();
    this.action.run();
    // The upload starts only after the dialog is dismissed and the action has run, and before the
    // tracking event is sent.
    ShootCutEditConfigHelper.uploadEditConfigOf(ShootCutEditConfigHelper.INSTANCE, this.material);
    TrackUtils.sendPageExposureSimple("deepediting_home_default", "text_top-up", MapsKt.mutableMapOf(kotlin.TuplesKt.to("source", this.source), kotlin.TuplesKt.to("select_button", "1")));
  }
}
