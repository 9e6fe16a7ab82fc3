/*
 * Click handler holding an adapter, an item and its position. On each click it asks the adapter
 * for its listener, so a listener set later still applies, and sends onLivePreview with the item's
 * bean. item must be a LiveCommonItemData, or the cast throws.
 */
package com.taobao.tixel.magicwand.business.select.base.tab.live;

import android.view.View;

import com.taobao.tixel.magicwand.common.network.live.LiveBaseData;
import com.taobao.tixel.magicwand.common.network.live.LiveCommonItemData;

final class LiveItemClickListener implements View.OnClickListener {
    final LiveAdapter adapter;

    final LiveBaseData item;

    final int position;

    LiveItemClickListener(LiveAdapter liveAdapter, LiveBaseData liveBaseData, int i) {
        this.adapter = liveAdapter;
        this.item = liveBaseData;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        LiveItemView.OnLiveItemActionListener listener = adapter.getListener();
        if (listener != null) {
            listener.onLivePreview(position, ((LiveCommonItemData) item).getDataBean());
        }
    }
}
