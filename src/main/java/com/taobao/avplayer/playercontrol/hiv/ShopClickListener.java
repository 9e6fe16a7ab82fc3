/*
 * Opens the shop page when the shop entry text is tapped and records a fullGoShop tracking event.
 */
package com.taobao.avplayer.playercontrol.hiv;

import android.view.View;

import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;

import java.util.Map;

class ShopClickListener implements View.OnClickListener {
	final HivTopBarController topBarController;
	final ContentDetailData data;

	ShopClickListener(HivTopBarController topBarController, ContentDetailData data) {
		this.topBarController = topBarController;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		// Does nothing without an event adapter or shop URL; the URL is read from the controller
		// at click time.
		if (topBarController.dwContext.getDWEventAdapter() == null || topBarController.shopUrl == null) {
			return;
		}
		topBarController.dwContext.getDWEventAdapter().openUrl(topBarController.shopUrl);
		// Tracking params come from the controller's current content detail, with seller_id taken
		// from the data captured when this listener was created.
		Map<String, String> params = HivTrackUtils.buildParams(topBarController.dwContext, topBarController.contentDetail);
		params.put("seller_id", data.userId);
		HivTrackUtils.commitEvent(topBarController.dwContext, "fullGoShop", params);
	}

}
