/*
 * Opens the target URL of a related goods item through the context's event adapter and reports a
 * fullItemListClick event for the item.
 */
package com.taobao.avplayer.playercontrol.hiv;

import android.view.View;

import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;

class PopGoodsOpenListener implements View.OnClickListener {
	final HivPopGoodsAdapter adapter;
	final int position;
	final ContentDetailData.RelatedItem item;
	PopGoodsOpenListener(HivPopGoodsAdapter adapter, int position, ContentDetailData.RelatedItem item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (adapter.dwContext == null || adapter.dwContext.getDWEventAdapter() == null) {
			return;
		}
		// The URL is read from the adapter's current list at the stored position, while the report
		// uses the item captured at construction.
		ContentDetailData.RelatedItem relatedItem = adapter.dataList.get(position);
		adapter.dwContext.getDWEventAdapter().openUrl(relatedItem.targetUrl);
		adapter.reportEvent(item.itemId, "fullItemListClick");
	}

}
