package com.taobao.tixel.pibusiness.edit.sticker;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog;
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2;

public interface StickerContracts {

    /**
     * One callback covering dialog close, good selection, search and sticker use, plus preview and
     * adding to good stickers.
     */
    interface StickerCallback extends PresenterDialog.DialogCloseListener, GoodStickerSelectListener, GoodStickerSearchCallback, StickerActionListener {
        void onStickerPreview(StickerMaterial2 sticker);

        void addToGoodSticker(StickerMaterial2 sticker);

    }

    interface StickerActionListener {
        void useSticker(StickerMaterial2 detail);
    }

    interface StickerCallback2 {
        void onShowLocal();

        void onRefresh();
    }

    interface GoodStickerSelectListener {
        void onGoodSelected();
    }

    /**
     * Search callbacks also receive onShowLocal through StickerCallback2.
     */
    interface GoodStickerSearchCallback extends StickerCallback2 {
        void onSearchStart();

        void onSearchCancel();

        void onSearch(String keyword);
    }
}
