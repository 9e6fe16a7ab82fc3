/*
 * Follows one filter material download for the classify presenter. Start sets the item's loading
 * flag and error clears it. A result clears the flag too, then either applies the material or
 * shows a failure toast. On success the material's path is set to the descriptor path derived from
 * the result string. After that the presenter's item-click callback receives the material and the
 * presenter selects it, in that order, so the callback already sees the new path.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.filter;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.edit.filter.FilterAdapter;
import com.taobao.tixel.pibusiness.material.MaterialRequest;
import com.taobao.tixel.pimarvel.model.material.MaterialData;

import kotlin.Metadata;

@Metadata
public final class FilterMaterialListener implements MaterialRequest.DownloadCallback {
    final ShootFilterClassifyPresenter2 presenter;

    final MaterialData material;

    FilterMaterialListener(ShootFilterClassifyPresenter2 presenter, MaterialData materialData) {
        this.presenter = presenter;
        this.material = materialData;
    }

    @Override
    public void onLoadStart() {
        ShootFilterClassifyPresenter2.setItemLoading(this.presenter, this.material, true);
    }

    @Override
    public void onLoadError() {
        ShootFilterClassifyPresenter2.setItemLoading(this.presenter, this.material, false);
    }

    @Override
    public void onLoadResult(boolean isOk, String result) {
        // Results that arrive after the presenter is destroyed are dropped before any loading
        // state or UI is touched.
        if (ShootFilterClassifyPresenter2.isPresenterDestroyed(this.presenter)) {
            return;
        }
        ShootFilterClassifyPresenter2.setItemLoading(this.presenter, this.material, false);
        if (isOk) {
            MaterialData materialData = this.material;
            // The material may be null; the callback and the selection still run, with null.
            if (materialData != null) {
                materialData.mMaterialPath = MaterialRequest.MaterialHelper.getDescriptorPath(result);
            }
            FilterAdapter.OnItemClickListener callback = this.presenter.getCallback();
            if (callback != null) {
                callback.onItemClick(this.material);
            }
            ShootFilterClassifyPresenter2.selectItem(this.presenter, this.material);
            return;
        }
        // A result with isOk false leaves the selection unchanged and only shows a toast through
        // the presenter's host context.
        ToastUtil.toastShow(ShootFilterClassifyPresenter2.getHostContext(this.presenter), AppResources.StringRes2.filter_data_load_fail);
    }
}
