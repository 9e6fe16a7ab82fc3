package com.taobao.tixel.pibusiness.edit.sticker;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog;
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2;

public interface StickerContracts {

    /**
     * The sticker dialog's callback: dialog close, sticker use, the good-sticker search (opened,
     * started, queried, closed) and adding to good stickers.
     */
    interface StickerCallback extends PresenterDialog.DialogCloseListener, GoodStickerSearchCallback, StickerActionListener {
        void onSearchOpen();

        void onAddToGoodSticker(StickerMaterial2 sticker);

        void onUseSticker(StickerMaterial2 sticker);
    }

    interface StickerActionListener {
        void onStickerSelected(StickerMaterial2 sticker);
    }

    /**
     * A sticker list that asks for its next page.
     */
    interface StickerCallback2 {
        void onRefresh();
    }

    /**
     * The good-sticker list's search entry was clicked.
     */
    interface GoodStickerSelectListener {
        void onClose();
    }

    /**
     * Search callbacks also receive onRefresh through StickerCallback2.
     */
    interface GoodStickerSearchCallback extends StickerCallback2 {
        void onSearchStart();

        void onSearchClose();

        void onQueryChanged(String keyword);
    }
}
