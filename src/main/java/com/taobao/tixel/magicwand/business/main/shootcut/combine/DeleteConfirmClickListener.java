/*
 * Confirm button handler of the delete dialog. It reports the item view's position, read when
 * confirm is clicked, to the callback's onDelete.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import android.view.View;

final class DeleteConfirmClickListener
    implements View.OnClickListener
{
  final DeleteClickListener parent;

  DeleteConfirmClickListener(DeleteClickListener parent) {
    this.parent = parent;
  }

  @Override
  public final void onClick(View v) {
    this.parent.callback.onDelete(SingleVideoItemView.getMPosition(this.parent.view));
  }
}
