/*
 * Click handler for a small video holder. It passes the holder's adapter position, read at click
 * time, to its click callback, and ignores the click when no callback is set.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import android.view.View;

final class SmallHolderClickListener
    implements View.OnClickListener
{
  final SingleVideoSmallHolder holder;

  SmallHolderClickListener(SingleVideoSmallHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    kotlin.jvm.functions.Function1<Integer, kotlin.Unit> callback = this.holder.getOnClickCallback();
    if (callback != null) {
      callback.invoke(Integer.valueOf(this.holder.getAdapterPosition()));
    }

  }
}
