/*
 * Tracks one filter-material download for the filter presenter. The item shows a loading state
 * while the fetch runs, and the state is cleared when the fetch ends. On success the material's
 * JSON path is recorded, the listener is told of the click and the filter is selected. A failed
 * result shows a load-failure toast instead, and onError only clears the loading state.
 */
package com.taobao.tixel.magicwand.business.shoot.common.filter;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.filter.FilterAdapter;
import com.taobao.tixel.magicwand.business.edit.filter.FilterData;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;

import kotlin.Metadata;

@Metadata
public final class FilterMaterialCallback implements MaterialRequest.MaterialFileCallback {
    final FilterPresenter presenter;
    final FilterData filterData;

    FilterMaterialCallback(FilterPresenter filterPresenter, FilterData filterData) {
        this.presenter = filterPresenter;
        this.filterData = filterData;
    }

    @Override // com.taobao.tixel.magicwand.business.edit.material.MaterialRequest.MaterialFileCallback
    public void onStart() {
        FilterPresenter.setItemLoading(this.presenter, this.filterData, true);
    }

    @Override // com.taobao.tixel.magicwand.business.edit.material.MaterialRequest.MaterialFileCallback
    public void onError() {
        FilterPresenter.setItemLoading(this.presenter, this.filterData, false);
    }

    @Override // com.taobao.tixel.magicwand.business.edit.material.MaterialRequest.MaterialFileCallback
    public void onResult(boolean z, String str) {
        // Once the presenter is destroyed all work is skipped, so no view or toast is touched
        // after teardown; the loading flag stays set in that case.
        if (FilterPresenter.isDestroyed(this.presenter)) {
            return;
        }
        // Loading is cleared before either outcome is handled.
        FilterPresenter.setItemLoading(this.presenter, this.filterData, false);
        if (z) {
            FilterData filterData = this.filterData;
            // A null filter still reaches the listener and the selection below; only the path is
            // skipped.
            if (filterData != null) {
                filterData.mMaterialPath = MaterialRequest.MaterialPaths.getMaterialJsonPath(str);
            }
            // The listener is told first and the presenter's own selection follows; the listener
            // may be unset.
            FilterAdapter.FilterSelectListener callback = this.presenter.getCallback();
            if (callback != null) {
                callback.onFilterClick(this.filterData);
            }
            FilterPresenter.selectFilter(this.presenter, this.filterData);
            return;
        }
        // Reached when the result flag is false; str is not used on this path.
        ToastUtil.toastShow(FilterPresenter.getHostContext(this.presenter), R.string.filter_data_load_fail);
    }
}
