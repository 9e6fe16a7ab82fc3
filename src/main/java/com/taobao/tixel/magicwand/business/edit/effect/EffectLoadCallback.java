/*
 * Handles the result of the effect list request. It always hides the grid's loading view first. It
 * then either shows the empty view with a failure toast, or rebuilds the presenter's shared list
 * from the returned material details and refreshes the whole adapter.
 */
package com.taobao.tixel.magicwand.business.edit.effect;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.tixel.magicwand.R;

import java.util.List;

class EffectLoadCallback implements IMaterialListListener {

    final EffectPresenter presenter;

    EffectLoadCallback(EffectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String errorCode, String errorMsg) {
        presenter.gridView.hideLoadingView();
        presenter.gridView.showEmptyView();
        ToastUtil.toastShow(presenter.mContext, R.string.filter_data_load_fail);
    }

    @Override
    public void onSuccess(MaterialListBean listBean) {
        presenter.gridView.hideLoadingView();
        // A null bean or model is treated like onFail. An empty model list is not a failure: it
        // gives an empty grid without the empty view.
        if (listBean == null || listBean.getModel() == null) {
            ToastUtil.toastShow(presenter.mContext, R.string.filter_data_load_fail);
            presenter.gridView.showEmptyView();
            return;
        }
        List<MaterialDetail> list = listBean.getModel();
        // The list is cleared first, so a repeated load replaces the items instead of appending to
        // them.
        presenter.mList.clear();

        for (int i = 0; i < list.size(); i++) {
            final EffectData data = new EffectData();
            data.mMaterialDetail = list.get(i);
            presenter.mList.add(data);
        }
        presenter.adapter.notifyDataSetChanged();
    }
}
