/*
 * Click handler holding an adapter, a position and an item. On each click it asks the adapter for
 * its current listener and sends onLiveItemSelected with the Live taken from the item. item must
 * be a LiveMoreData, or the cast throws.
 */
package com.taobao.tixel.magicwand.business.select.base.tab.live;

import android.view.View;

import com.taobao.tixel.magicwand.common.network.live.LiveBaseData;
import com.taobao.tixel.magicwand.common.network.live.LiveMoreData;

final class LiveResponseClickListener implements View.OnClickListener {
    final LiveAdapter adapter;

    final int position;

    final LiveBaseData item;

    LiveResponseClickListener(LiveAdapter liveAdapter, int i, LiveBaseData liveBaseData) {
        this.adapter = liveAdapter;
        this.position = i;
        this.item = liveBaseData;
    }

    @Override
    public final void onClick(View view) {
        LiveItemView.OnLiveItemActionListener listener = adapter.getListener();
        if (listener != null) {
            listener.onLiveItemSelected(position, ((LiveMoreData) item).getLive());
        }
    }
}
