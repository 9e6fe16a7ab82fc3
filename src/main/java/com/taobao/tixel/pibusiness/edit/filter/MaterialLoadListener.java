/*
 * Handles the filter list response for its page controller, and both paths first hide the loading
 * view. A failure, or a response with no model, shows the empty view and a toast. On success the
 * controller's list is rebuilt as one blank MaterialData followed by one entry per returned
 * material, and then the adapter is told to redraw.
 */
package com.taobao.tixel.pibusiness.edit.filter;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pimarvel.model.material.MaterialData;

import java.util.List;

class MaterialLoadListener implements IMaterialListListener {
  @Override
  public void onFail(String s, String s1) {
    presenter.view.hideLoadingView();
    presenter.view.showEmptyView();
    ToastUtil.toastShow(presenter.mContext,
        AppResources.StringRes2.filter_data_load_fail);
  }

  @Override
  public void onSuccess(MaterialListBean materialListBean) {
    presenter.view.hideLoadingView();
    if (materialListBean != null && materialListBean.getModel() != null) {
      List<MaterialDetail> list = materialListBean.getModel();
      presenter.mList.clear();
      // Slot zero always holds an entry with no detail, ahead of the returned items.
      MaterialData materialData = new MaterialData();
      presenter.mList.add(materialData);
      for (int i = 0; i < list.size(); i++) {
        materialData = new MaterialData();
        materialData.mMaterialDetail = list.get(i);
        // Every entry whose tid matches the selected tid is flagged as current, so duplicate tids
        // would each be marked.
        if (materialData.mMaterialDetail.getTid() == presenter.callback.getSelectedTid()) {
          materialData.mIsCurValue = true;
        }
        presenter.mList.add(materialData);
      }
      presenter.adapter.notifyDataSetChanged();
    } else {
      ToastUtil.toastShow(presenter.mContext,
          AppResources.StringRes2.filter_data_load_fail);
      presenter.view.showEmptyView();
    }
  }
  final FilterPageController presenter;

  MaterialLoadListener(FilterPageController owner) {
    this.presenter = owner;
  }

}
