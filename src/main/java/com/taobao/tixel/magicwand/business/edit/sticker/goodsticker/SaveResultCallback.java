/*
 * Handles the outcome of SaveBitmapTask. On success it points the observer's sticker data at the
 * saved PNG and selects it in the presenter; on failure it logs and shows a load-failure toast.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.util.thread.task.TaskCallback;

import kotlin.Metadata;

@Metadata
final class SaveResultCallback implements TaskCallback<Object> {

  final GoodStickerImageObserver owner;

  SaveResultCallback(GoodStickerImageObserver owner) {
    this.owner = owner;
  }

  public final void onSaveResult(boolean suc) {
    if (suc) {
      // The path must be set before selection so the presenter gets the saved file.
      this.owner.getMStickerData().mMaterialPath = this.owner.getMImagePath();
      this.owner.getMPresenter().onStickerSelected(this.owner.getMStickerData());
    } else {
      String tag = this.owner.getMPresenter().getTAG();
      TLog.loge(tag, "loadGoodSticker save fail");
      ToastUtil.toastShow(this.owner.getMPresenter().getPresenterContext(), R.string.data_load_fail);
    }
  }

  @Override
  public void onResult(Object result) {
    // The task result is expected to be the Boolean from saveBitmap.
    onSaveResult((Boolean) result);
  }
}
