/*
 * Forwards a click on a draft entry row to the holder's item-click callback, passing the holder's
 * adapter position so the callback can tell which row was tapped.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.entrys;

import android.view.View;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@Metadata
final class DraftEntryClickListener implements View.OnClickListener {
  final DraftEntryItemHolder holder;

  DraftEntryClickListener(DraftEntryItemHolder draftEntryItemHolder) {
    this.holder = draftEntryItemHolder;
  }

  @Override
  public final void onClick(View view) {
    // The callback is read at click time rather than at construction, so a callback set or
    // replaced later is still used; a null callback drops the click.
    Function1<Integer, Unit> itemClickListener = this.holder.getItemClickListener();
    if (itemClickListener != null) {
      Unit invoke = itemClickListener.invoke(Integer.valueOf(this.holder.getAdapterPosition()));
    }
  }
}
