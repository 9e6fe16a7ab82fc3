/*
 * Relays download events for one filter material to its page controller: start marks the item as
 * loading, and error or result clears that mark. A successful result stores the descriptor path,
 * applies the filter and refreshes the item. A failed one shows a toast instead.
 */
package com.taobao.tixel.pibusiness.edit.filter;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.material.MaterialRequest;
import com.taobao.tixel.pimarvel.model.material.MaterialData;

class FilterDownloadListener implements MaterialRequest.DownloadCallback{

  @Override
  public void onLoadStart() {
    presenter.updateItem(material, true);
  }

  @Override
  public void onLoadError() {
    presenter.updateItem(material, false);
  }

  @Override
  public void onLoadResult(boolean success, String outPath) {
    // A result that arrives after the controller is destroyed is dropped before it touches items
    // or the context.
    if (presenter.isDestroy()) {
      return;
    }
    presenter.updateItem(material, false);
    if (success) {
      material.mMaterialPath = MaterialRequest.MaterialHelper.getDescriptorPath(outPath);
      presenter.callback.applyFilter(material);
      presenter.refreshItem(material);
    } else {
      ToastUtil.toastShow(presenter.mContext,
          AppResources.StringRes2.filter_data_load_fail);
    }
  }
    final FilterPageController presenter;
    final MaterialData material;

FilterDownloadListener(FilterPageController filterPageController, MaterialData material) {
    this.presenter = filterPageController;
    this.material = material;
    }

    }
