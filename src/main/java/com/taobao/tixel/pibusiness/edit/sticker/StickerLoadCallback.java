/*
 * Follows one sticker material's download and keeps the presenter's loading mark on that item in
 * step: set on start, cleared on error or result. A successful result stores the descriptor path
 * on the material, selects it in the presenter and then reports it to the presenter's listener; a
 * failure shows a load-fail toast.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.material.MaterialRequest;
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2;

class StickerLoadCallback implements MaterialRequest.DownloadCallback {

    final StickerCategoryPresenter presenter;

    final StickerMaterial2 material;


    StickerLoadCallback(StickerCategoryPresenter presenter, StickerMaterial2 material) {
        this.presenter = presenter;
        this.material = material;
    }

    @Override
    public void onLoadStart() {
        presenter.setItemLoading(material, true);
    }

    @Override
    public void onLoadError() {
        presenter.setItemLoading(material, false);
    }

    @Override
    public void onLoadResult(boolean success, String path) {
        // Once the presenter is destroyed nothing is touched, not even the loading mark.
        if (presenter.isDestroy()) {
            return;
        }
        presenter.setItemLoading(material, false);
        if (success) {
            material.mMaterialPath = MaterialRequest.MaterialHelper.getDescriptorPath(path);
            presenter.handleSelected(material);
            presenter.listener.onStickerSelected(material);
        } else {
            ToastUtil.toastShow(presenter.mContext,
                    AppResources.StringRes2.data_load_fail);
        }
    }
}
