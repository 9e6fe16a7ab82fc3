/*
 * Reflects the download of one material item in a BaseMaterialPanel. The item's loading flag is
 * set on start and cleared on error or on a result. A successful result with a path sets the
 * item's material path, rebinds the item and tells the panel's listener the item was selected. Any
 * other result shows a load-failure toast.
 */
package com.taobao.tixel.pibusiness.material;

import android.text.TextUtils;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pimarvel.model.base.BaseData;

import java.io.File;

/**
 * MaterialRequest.DownloadCallback 的实现
 */
public final class MaterialDownloadCallback implements MaterialRequest.DownloadCallback {

    final BaseMaterialPanel presenter;
    final BaseData materialData;


    MaterialDownloadCallback(BaseMaterialPanel presenter, BaseData materialData) {
        this.presenter = presenter;
        this.materialData = materialData;
    }


    @Override
    public void onLoadStart() {
        presenter.getMAdapter().setLoading(materialData, true);
    }

    @Override
    public void onLoadError() {
        presenter.getMAdapter().setLoading(materialData, false);
    }

    @Override
    public void onLoadResult(boolean isSuccess, String path) {
        // A result that arrives after the panel is destroyed is dropped, so neither the adapter
        // nor the toast touches a destroyed panel.
        if (BaseMaterialPanel.isDestroyed(presenter)) {
            return;
        }
        presenter.getMAdapter().setLoading(materialData, false);
        if (isSuccess && !TextUtils.isEmpty(path)) {
            // The panel title is added as a subfolder. For example, path /a/b with title c gives
            // /a/b/c.
            materialData.mMaterialPath = path + File.separator + presenter.getTitle();
            presenter.bindItem(materialData);
            MaterialTypeCallback listener = presenter.getListener();
            if (listener != null) {
                listener.onSelected(presenter.getMaterialType(), materialData);
            }
        } else {
            ToastUtil.toastShow(BaseMaterialPanel.contextOf(presenter), AppResources.StringRes.data_load_fail);
        }
    }

}
