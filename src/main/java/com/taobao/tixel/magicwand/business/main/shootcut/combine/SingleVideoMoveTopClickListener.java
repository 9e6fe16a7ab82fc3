/*
 * Click handler that asks the item view's callback to move that item to the top, using the view's
 * position read at click time.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import android.view.View;

final class SingleVideoMoveTopClickListener
    implements View.OnClickListener
{
  final SingleVideoItemView view;

  SingleVideoMoveTopClickListener(SingleVideoItemView view) {
    this.view = view;
  }

  @Override
  public final void onClick(View v) {
    SingleVideoItemView.getViewCallback(this.view).onMoveTop(SingleVideoItemView.getMPosition(this.view));
  }
}
