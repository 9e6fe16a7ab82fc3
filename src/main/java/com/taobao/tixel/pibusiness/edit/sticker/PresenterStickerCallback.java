/*
 * Bridges StickerContracts.StickerActionListener to one StickerClassifyPresenter, so code that
 * only knows the listener interface can hand chosen stickers to that presenter.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2;

/**
 * Forwards each selected sticker straight to StickerClassifyPresenter.useSticker.
 */
class PresenterStickerCallback implements StickerContracts.StickerActionListener {
    final StickerClassifyPresenter presenter;

    PresenterStickerCallback(StickerClassifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStickerSelected(StickerMaterial2 detail) {
        presenter.useSticker(detail);
    }
}
