/*
 * Counterpart of the normal-font listener for the same test activity: it sets FONT_SCALE_XXXL
 * through QNUIFontModeManager, with the same false and null arguments.
 */
package com.taobao.tixel.pibusiness.testentry;

import android.view.View;

import com.taobao.qui.util.QNUIFontModeManager;

final class FontXxxlClickListener implements View.OnClickListener {

  FontXxxlClickListener(QinpaiTestActivity qinpaiTestActivity) {
    this.activity = qinpaiTestActivity;
  }

  @Override
  public final void onClick(View it) {
    QNUIFontModeManager.getInstance().setFontScale(QNUIFontModeManager.FontScale.FONT_SCALE_XXXL, false,
      this.activity, null);
  }

  final QinpaiTestActivity activity;
}
