/*
 * Passes a tapped hashtag item's adapter position to the holder's onSelected function, if one is
 * set.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class HashtagItemClickListener implements View.OnClickListener {
    HashtagItemClickListener(HashtagItemViewHolder holder) {
        this.holder = holder;
    }

    public final void onClick(View view) {
        Function1<Integer, Unit> onSelected = this.holder.getOnSelected();
        if (onSelected != null) {
            // The position is read at tap time, so it reflects where the item sits in the adapter
            // now, not where it was first bound.
            onSelected.invoke(this.holder.getAdapterPosition());
        }

    }

    final HashtagItemViewHolder holder;
}
