/*
 * Handles a tap on one adjust item. It marks that item as the only selected one, reports the
 * position to the adapter's listener, then records the position and refreshes the list.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import android.view.View;

import java.util.List;

@kotlin.Metadata
final class AdjustItemClickListener implements View.OnClickListener {
    final AdjustAdapter adapter;
    final int position;

    AdjustItemClickListener(AdjustAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public final void onClick(View v) {
        // Tapping the item that is already selected does nothing.
        if (this.position != this.adapter.getLastPosition()) {
            List<ShootData> list = this.adapter.getList();
            if (list != null) {
                int index = 0;
                for (Object next : list) {
                    int i2 = index + 1;
                    // Guards the index counter against wrapping negative. With 3 items and
                    // position 2, items 0 and 1 become unselected and item 2 selected; a position
                    // outside the list leaves none selected, but the listener is still called.
                    if (index < 0) kotlin.collections.CollectionsKt.throwIndexOverflow();
                    this.adapter.getList()
                            .get(index).setSelected(index == this.position);
                    index = i2;
                }
            }

            kotlin.jvm.functions.Function1<Integer, kotlin.Unit> function1 = adapter.getListener();
            if (function1 != null) {
                function1.invoke(Integer.valueOf(this.position));
            }
            this.adapter.setLastPosition(this.position);
            this.adapter.notifyDataSetChanged();
        }
    }
}
