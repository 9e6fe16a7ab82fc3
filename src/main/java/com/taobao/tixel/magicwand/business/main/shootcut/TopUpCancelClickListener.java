/*
 * Click handler for a dialog button. It dismisses the dialog, runs the given action, then sends a
 * text_top-up tracking event with the source and select_button 2.
 */
package com.taobao.tixel.magicwand.business.main.shootcut;

import android.app.Dialog;
import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import kotlin.collections.MapsKt;

final class TopUpCancelClickListener
    implements View.OnClickListener
{
  final Dialog dialog;
  final Runnable action;
  final String source;

  TopUpCancelClickListener(Dialog dialog, Runnable action, String source) {
    this.dialog = dialog;
    this.action = action;
    this.source = source;
  }

  @Override
  public final void onClick(View v) {
    this.dialog.dismiss();
    this.action.run();
    TrackUtils.sendPageExposureSimple("deepediting_home_default", "text_top-up", MapsKt.mutableMapOf(kotlin.TuplesKt.to("source", this.source), kotlin.TuplesKt.to("select_button", "2")));
  }
}
