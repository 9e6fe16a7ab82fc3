/*
 * Delete button handler for a single video item. Rather than deleting at once, it shows a common
 * confirm dialog with the delete hint text. Its confirm button is wired to a
 * DeleteConfirmClickListener that performs the delete.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import android.app.Dialog;
import android.view.View;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs;
import com.taobao.tixel.magicwand.common.dialog.builder.DialogButtons;

final class DeleteClickListener
    implements View.OnClickListener
{
  final SingleVideoItemView view;
  final CombinePreviewCallback callback;

  DeleteClickListener(SingleVideoItemView view, CombinePreviewCallback callback) {
    this.view = view;
    this.callback = callback;
  }

  @Override
  public final void onClick(View v) {
    Dialog dialog = CommonDialogs.createCommonDialog(this.view.getContext());
    // The confirm listener holds a reference to this listener, and through it reaches both the
    // item view and the callback.
    CommonDialogs.applyParams(dialog, DialogButtons.createConfirmDialog(dialog, this.view.getContext().getString(R.string.confirm_delete_video_hint), (View.OnClickListener)(new DeleteConfirmClickListener(this))));
    dialog.show();
  }
}
