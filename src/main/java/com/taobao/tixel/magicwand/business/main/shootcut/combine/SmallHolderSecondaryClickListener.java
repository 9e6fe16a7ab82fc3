/*
 * Second click handler for a small video holder. It passes the adapter position to the holder's
 * select callback instead, and ignores the click when none is set.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine;

import android.view.View;

final class SmallHolderSecondaryClickListener
    implements View.OnClickListener
{
  final SingleVideoSmallHolder holder;

  SmallHolderSecondaryClickListener(SingleVideoSmallHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View v) {
    kotlin.jvm.functions.Function1<Integer, kotlin.Unit> callback = this.holder.getOnSelectCallback();
    if (callback != null) {
      callback.invoke(Integer.valueOf(this.holder.getAdapterPosition()));
    }

  }
}
