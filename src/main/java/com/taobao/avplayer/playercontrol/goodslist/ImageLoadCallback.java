/*
 * Receives the result of loading a title tag image. When a drawable arrived, it rewrites the
 * captured title view so the image sits inline before the title of the captured adapter row.
 */
package com.taobao.avplayer.playercontrol.goodslist;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.taobao.avplayer.IDWImageLoaderAdapter;

class ImageLoadCallback implements IDWImageLoaderAdapter.Callback {
    final DWGoodsListAdapter adapter;
    final int position;
    final TextView titleView;

    ImageLoadCallback(DWGoodsListAdapter adapter, int position, TextView titleView) {
        this.adapter = adapter;
        this.position = position;
        this.titleView = titleView;
    }

    @Override
    public boolean callback(IDWImageLoaderAdapter.ImageResult imageLoadEvent) {
        if (null != imageLoadEvent) {
            if (null != imageLoadEvent.drawable) {
                // Two leading spaces: the first character is covered by the image span and the
                // second leaves a gap before the title.
                SpannableString str = new SpannableString("  " + adapter.mList.get(position).getTitle());
                Drawable drawable = imageLoadEvent.drawable;
                // ImageSpan draws within the drawable's bounds, which start out empty, so they are
                // set to its intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                str.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(str);
            }
        }

        // Returns true whether or not a drawable was delivered.
        return true;
    }
}
