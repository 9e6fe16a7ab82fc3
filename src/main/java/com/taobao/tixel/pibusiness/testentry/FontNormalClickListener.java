/*
 * On click, switches the font scale held by the QNUIFontModeManager singleton to
 * FONT_SCALE_NORMAL, passing the owning test activity, false and null for the other arguments.
 */
package com.taobao.tixel.pibusiness.testentry;

import android.view.View;

import com.taobao.qui.util.QNUIFontModeManager;

final class FontNormalClickListener implements View.OnClickListener {

  FontNormalClickListener(QinpaiTestActivity qinpaiTestActivity) {
    this.activity = qinpaiTestActivity;
  }

  @Override
  public final void onClick(View it) {
    QNUIFontModeManager.getInstance().setFontScale(QNUIFontModeManager.FontScale.FONT_SCALE_NORMAL, false,
      this.activity, null);
  }

  final QinpaiTestActivity activity;
}
