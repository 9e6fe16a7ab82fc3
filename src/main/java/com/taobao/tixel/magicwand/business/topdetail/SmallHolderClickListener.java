/*
 * Click handler that passes the holder's adapter position to its selection callback, and does
 * nothing when no callback is set.
 */
package com.taobao.tixel.magicwand.business.topdetail;

import android.view.View;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@Metadata
final class SmallHolderClickListener implements View.OnClickListener {
   final TopVideoSmallHolder holder;

   SmallHolderClickListener(TopVideoSmallHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      Function1<Integer, Unit> callback = this.holder.getSelectionCallback();
      if (callback != null) {
         // The position is read at click time, not when the listener was made, so it reflects
         // where the holder sits when tapped.
         int position = this.holder.getAdapterPosition();
         callback.invoke(position);
      }

   }
}
