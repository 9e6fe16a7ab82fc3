/*
 * Click handler that turns off the preview view's choose mode, then reports onExitEditMode to the
 * view callback.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import android.view.View;

final class PreviewExitClickListener
    implements View.OnClickListener
{
  final CombinePreviewView view;

  PreviewExitClickListener(CombinePreviewView view) {
    this.view = view;
  }

  @Override
  public final void onClick(View v) {
    this.view.setChooseMode(false);
    CombinePreviewView.getViewCallback(this.view).onExitEditMode();
  }
}
