/*
 * Receives a category's material list for StickerCategoryPresenter. A failure, or a response
 * without a model, shows a load-failure toast and sets needLoad back so the next scope entry
 * retries. On success it rebuilds mList, adding the recent section first when enabled, wraps each
 * material in a StickerMaterial2, redraws the adapter, offers the one-time collect tip, and then
 * asks for the favorite state of the loaded materials.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2;

import java.util.List;

class StickerListCallback implements IMaterialListListener {
    final StickerCategoryPresenter presenter;

    StickerListCallback(StickerCategoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String s, String s1) {
        presenter.needLoad = true;
        presenter.stickerView.hideLoadingView();
        ToastUtil.toastShow(presenter.mContext, AppResources.StringRes2.data_load_fail);
    }

    @Override
    public void onSuccess(MaterialListBean materialListBean) {
        // The loading view is hidden before the destroy check, so it is cleared even when a
        // destroyed presenter ignores the result.
        presenter.stickerView.hideLoadingView();
        if (presenter.isDestroy()) {
            return;
        }
        if (materialListBean == null || materialListBean.getModel() == null) {
            ToastUtil.toastShow(presenter.mContext, AppResources.StringRes2.data_load_fail);
            presenter.needLoad = true;
            return;
        }
        List<MaterialDetail> list = materialListBean.getModel();

        // Clearing first makes a repeated load replace the list instead of appending to it;
        // addRecentSection then puts its marker back.
        presenter.mList.clear();
        if (presenter.showRecent) {
            presenter.addRecentSection();
        }

        for (int i = 0; i < list.size(); i++) {
            StickerMaterial2 item = new StickerMaterial2();
            item.mMaterialDetail = list.get(i);
            presenter.mList.add(item);
        }
        presenter.stickerAdapter.notifyDataSetChanged();
        presenter.showCollectTip();

        // Runs after notifyDataSetChanged, so items are first drawn with their default collect
        // flag and are marked later by applyCollectStatus.
        presenter.fetchCollectStatus(materialListBean.getModel());
    }
}
