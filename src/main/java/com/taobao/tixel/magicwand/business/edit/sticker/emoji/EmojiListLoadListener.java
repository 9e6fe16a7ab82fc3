/*
 * Handles the reply to the emoji material-list request. A null bean, a null model or an empty
 * model counts as failure and ends loading with a toast; otherwise only the first material is
 * passed on for file download.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.emoji;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.tixel.magicwand.R;

class EmojiListLoadListener implements IMaterialListListener {

  final StickerEmojiPresenter presenter;

  EmojiListLoadListener(StickerEmojiPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onFail(String msg, String detail) {
    this.presenter.emojiView.hideLoadingView();
    ToastUtil.toastShow(this.presenter.mContext, R.string.data_load_fail);
  }

  @Override
  public void onSuccess(MaterialListBean materialListBean) {
    // All three cases are treated the same way, so callers never get an empty model.
    if (materialListBean == null ||
        materialListBean.getModel() == null ||
        materialListBean.getModel().isEmpty()) {
      this.presenter.emojiView.hideLoadingView();
      ToastUtil.toastShow(this.presenter.mContext, R.string.data_load_fail);

    } else {
      // Loading stays visible here; it is hidden once the file download answers.
      this.presenter.loadMaterial(materialListBean.getModel().get(0));
    }
  }
}
