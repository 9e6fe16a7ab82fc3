/*
 * Handles one sticker's material download for its panel. It switches the item's loading state on
 * and off, and on success stores the resolved material path, notifies the panel's selection
 * listener and records the sticker as used. On failure it shows a toast.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;

class StickerDownloadCallback implements MaterialRequest.MaterialFileCallback {

  final StickerData data;
  final StickerPanel panel;

  StickerDownloadCallback(StickerPanel panel, StickerData data) {
    this.panel = panel;
    this.data = data;
  }

  @Override
  public void onStart() {
    panel.setItemLoading(data, true);
  }

  @Override
  public void onError() {
    if (panel.isDestroy()) {
      return;
    }
    panel.setItemLoading(data, false);
  }

  @Override
  public void onResult(boolean b, String filePath) {
    // b is the success flag; all later steps are skipped once the panel is destroyed.
    if (panel.isDestroy()) {
      return;
    }

    panel.setItemLoading(data, false);

    if (b) {
      data.mMaterialPath = MaterialRequest.MaterialPaths.getExistingJsonPath(filePath);
      panel.selectListener.onStickerClick(data);
      panel.onStickerUsed(data);
    } else {
      ToastUtil.toastShow(panel.mContext, R.string.data_load_fail);
    }
  }
}
