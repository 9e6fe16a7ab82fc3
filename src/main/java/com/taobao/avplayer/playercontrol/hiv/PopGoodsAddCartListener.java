/*
 * Handles the add-to-cart tap on a related goods item: the item id goes into tracking params
 * passed with the adapter's content detail to the host event adapter's addCart, and then
 * fullItemListAddinCart is reported.
 */
package com.taobao.avplayer.playercontrol.hiv;

import android.view.View;

import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;

import java.util.HashMap;
import java.util.Map;

class PopGoodsAddCartListener implements View.OnClickListener {
	final HivPopGoodsAdapter adapter;
	final ContentDetailData.RelatedItem item;
	PopGoodsAddCartListener(HivPopGoodsAdapter adapter, ContentDetailData.RelatedItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		Map<String, String> userTrackParams = new HashMap<String, String>();
		userTrackParams.put("itemId", item.itemId);
		// Without a context or host event adapter, the tap does nothing and no report is sent.
		if (adapter.dwContext == null || adapter.dwContext.getHivEventAdapter() == null) {
			return;
		}
		adapter.dwContext.getHivEventAdapter().addCart(adapter.dwContext, userTrackParams, adapter.contentDetailData);
		adapter.reportEvent(item.itemId, "fullItemListAddinCart");
	}

}
