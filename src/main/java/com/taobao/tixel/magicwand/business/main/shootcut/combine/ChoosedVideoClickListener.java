/*
 * Delete click handler for a chosen-video holder. It passes the holder's adapter position, read at
 * click time, to the holder's delete callback. When no callback is set, the click does nothing.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import android.view.View;

final class ChoosedVideoClickListener
    implements View.OnClickListener
{
  final ChoosedVideoHolder holder;

  ChoosedVideoClickListener(ChoosedVideoHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    kotlin.jvm.functions.Function1<Integer, kotlin.Unit> onDelete = this.holder.getOnDeleteListener();
    if (onDelete != null) {
      onDelete.invoke(Integer.valueOf(this.holder.getAdapterPosition()));
    }

  }
}
