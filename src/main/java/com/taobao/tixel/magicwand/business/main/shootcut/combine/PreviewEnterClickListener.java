/*
 * Click handler that turns on the preview view's choose mode, then tells the view callback that
 * edit mode was entered.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import android.view.View;

final class PreviewEnterClickListener
    implements View.OnClickListener
{
  final CombinePreviewView view;

  PreviewEnterClickListener(CombinePreviewView view) {
    this.view = view;
  }

  @Override
  public final void onClick(View v) {
    this.view.setChooseMode(true);
    CombinePreviewView.getViewCallback(this.view).onEnterEditMode();
  }
}
