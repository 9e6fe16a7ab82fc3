/*
 * Receives a loaded image for a related goods item and shows it as an inline icon in front of the
 * item's title in the given text view.
 */
package com.taobao.avplayer.playercontrol.hiv;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.taobao.avplayer.IDWImageLoaderAdapter;
import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;

class GoodsTitleImageCallback implements IDWImageLoaderAdapter.Callback {
	final HivPopGoodsAdapter adapter;
	final ContentDetailData.RelatedItem item;
	final TextView titleView;
	GoodsTitleImageCallback(HivPopGoodsAdapter adapter, ContentDetailData.RelatedItem item, TextView titleView) {
		this.adapter = adapter;
		this.item = item;
		this.titleView = titleView;
	}

	@Override
	public boolean callback(IDWImageLoaderAdapter.ImageResult data) {
		if (data != null && data.drawable != null) {
			// This is the callback for drawable
			SpannableString ss = new SpannableString("  " + item.title);
			Drawable drawable = data.drawable;
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleView.setText(ss);
		}
		// Returns true whether or not an image arrived; when the result or its drawable is null,
		// the title text is left unchanged.
		return true;
	}
}
