/*
 * Forwards a click on a normal entry row to the holder's item-click callback, passing the holder's
 * adapter position so the callback can tell which row was tapped.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.entrys;

import android.view.View;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@Metadata
final class NormalEntryClickListener implements View.OnClickListener {
  final NormalEntryItemHolder holder;

  NormalEntryClickListener(NormalEntryItemHolder normalEntryItemHolder) {
    this.holder = normalEntryItemHolder;
  }

  @Override
  public final void onClick(View view) {
    // The callback is fetched on each click, so one set after construction is still used; if it is
    // null, the click is ignored and nothing else happens.
    Function1<Integer, Unit> itemClickListener = this.holder.getItemClickListener();
    if (itemClickListener != null) {
      Unit invoke = itemClickListener.invoke(Integer.valueOf(this.holder.getAdapterPosition()));
    }
  }
}
