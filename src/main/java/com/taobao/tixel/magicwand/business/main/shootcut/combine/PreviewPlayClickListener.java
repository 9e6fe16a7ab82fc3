/*
 * Click handler that only forwards the click to the preview view callback's onPrevious. It changes
 * nothing else.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import android.view.View;

final class PreviewPlayClickListener
    implements View.OnClickListener
{
  final CombinePreviewView view;

  PreviewPlayClickListener(CombinePreviewView view) {
    this.view = view;
  }

  @Override
  public final void onClick(View v) {
    CombinePreviewView.getViewCallback(this.view).onPrevious();
  }
}
