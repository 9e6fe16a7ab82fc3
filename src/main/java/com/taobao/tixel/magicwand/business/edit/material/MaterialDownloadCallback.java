/*
 * Follows a material download started from a MaterialPanel. It shows the item's loading state
 * while the download runs. On success it stores the material path on the data, binds the data to
 * the panel and passes it to the panel's select listener. On failure it shows a toast.
 */
package com.taobao.tixel.magicwand.business.edit.material;

import android.text.TextUtils;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.BaseData;

import java.io.File;

public final
class MaterialDownloadCallback implements MaterialRequest.MaterialFileCallback {
    final MaterialPanel presenter;
    final BaseData data;

    MaterialDownloadCallback(MaterialPanel presenter, BaseData data) {
        this.presenter = presenter;
        this.data = data;
    }

    @Override
    public void onStart() {
        presenter.getMAdapter().setLoading(data, true);
    }

    @Override
    public void onError() {
        presenter.getMAdapter().setLoading(data, false);
    }

    @Override
    public void onResult(boolean success, String fileUrl) {
        // Results that arrive after the panel is destroyed are dropped before the adapter is
        // touched.
        if (presenter.isDestroy()) {
            return;
        }
        presenter.getMAdapter().setLoading(data, false);
        if (success && !TextUtils.isEmpty(fileUrl)) {
            // The path is the download location with the panel title as a subfolder. For example,
            // fileUrl "d" and title "t" give "d/t" where the separator is "/".
            data.mMaterialPath = fileUrl + File.separator + presenter.getTitle();
            presenter.bindData(data);
            MaterialSelectCallback dataListener = presenter.getDataListener();
            if (dataListener != null) {
                //noinspection unchecked
                dataListener.onMaterialSelected(presenter.getMaterialType(), data);
            }
        } else {
            ToastUtil.toastShow(presenter.mContext, R.string.data_load_fail);
        }
    }
}
