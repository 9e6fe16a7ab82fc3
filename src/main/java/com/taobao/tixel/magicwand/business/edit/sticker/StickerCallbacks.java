/*
 * Groups the callback interfaces the sticker panel reports through; StickerListener extends all
 * the others, so one receiver gets category, collect, search, click, dialog-close and select
 * events.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

public interface StickerCallbacks {

  interface StickerSelectionCallback {
    void onStickerClick(StickerData dataValue);

    void onStickerDialogClose(long category, boolean isApply);
  }
  interface CollectCallback {
    void onCollectChanged();
  }

  interface StickerCategoryCallback {
    void onCategoryChanged();
  }

  interface GoodStickerSearchListener extends CollectCallback {
    void onSearchStart();

    void onSearchEnd();

    void onSearchKeyword(String keyword);
  }

  interface StickerListener extends StickerCategoryCallback, GoodStickerSearchListener, StickerSelectionCallback {
    void onStickerSelect(StickerData dataValue);
  }
}
