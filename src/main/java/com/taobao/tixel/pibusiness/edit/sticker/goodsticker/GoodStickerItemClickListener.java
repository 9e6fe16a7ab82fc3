/*
 * Click handler that fetches the good sticker adapter's select listener and tells it to close; if
 * the adapter has no listener, the click does nothing.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker;

import android.view.View;

import com.taobao.tixel.pibusiness.edit.sticker.StickerContracts;

final class GoodStickerItemClickListener implements View.OnClickListener {

    final GoodStickerAdapter adapter;

    GoodStickerItemClickListener(GoodStickerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View it) {
        StickerContracts.GoodStickerSelectListener listener = GoodStickerAdapter.getCallback(this.adapter);
        if(listener != null) {
            listener.onClose();
        }
    }
}
