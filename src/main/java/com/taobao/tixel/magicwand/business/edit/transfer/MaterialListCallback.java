/*
 * Rebuilds the presenter's shared transition list when the material list request returns. Each
 * returned MaterialDetail becomes a TransferData that is flagged current when its tid equals
 * presenter.tid and takes its mode from the item's extend JSON when one is present. The adapter
 * then redraws, with the empty entry selected only when tid is 0.
 */
package com.taobao.tixel.magicwand.business.edit.transfer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.entry.entrance.MaterialDetailExtend;

import java.util.List;

class MaterialListCallback implements IMaterialListListener {
    final TransferPresenter presenter;

    MaterialListCallback(TransferPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String errorCode, String msg) {
        ToastUtil.toastShow(presenter.mContext, R.string.data_load_fail);
    }

    @Override
    public void onSuccess(MaterialListBean materialListBean) {
        // A null bean or a null model shows the load-failure toast and leaves the existing list
        // untouched.
        if (materialListBean == null || materialListBean.getModel() == null) {
            ToastUtil.toastShow(presenter.mContext, R.string.data_load_fail);
            return;
        }

        List<MaterialDetail> list = materialListBean.getModel();
        presenter.mList.clear();
        for (int i = 0; i < list.size(); i++) {
            TransferData data = new TransferData();
            data.mMaterialDetail = list.get(i);
            data.mIsCurValue = data.mMaterialDetail.getTid() == presenter.tid;
            // Without a non-empty mode in the extend JSON, the item keeps TransferData's default
            // mode.
            if (!TextUtils.isEmpty(list.get(i).getExtend())) {
                MaterialDetailExtend extend = JSON.parseObject(list.get(i).getExtend(), MaterialDetailExtend.class);
                if (extend != null && extend.mTransitionConfig != null && !TextUtils.isEmpty(extend.mTransitionConfig.mode)) {
                    data.mMode = extend.mTransitionConfig.mode;
                }
            }
            presenter.mList.add(data);
        }

        // A tid of 0 means no transition is applied, so the leading "none" cell is highlighted
        // instead of any material.
        presenter.adapter.setEmptySelected(presenter.tid == 0);
        presenter.adapter.notifyDataSetChanged();
    }
}
