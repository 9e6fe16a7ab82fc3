/*
 * Fills the font grid from a material list response. It replaces the presenter's shared list in
 * place, optionally placing the system font entry first and then one FontData per returned
 * material in response order. It shows the paid-font tip when the category name contains the
 * marker text, then refreshes the adapter. A failed request, or a null response or model, only
 * shows a load-failed toast and leaves the list unchanged.
 */
package com.taobao.tixel.magicwand.business.edit.word.font;

import android.text.TextUtils;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.tixel.magicwand.R;

import java.util.List;

class FontListListener implements IMaterialListListener {
    final FontPresenter owner;
    FontListListener(FontPresenter owner) { this.owner = owner; }

    @Override
    public void onFail(String s, String s1) {
        ToastUtil.toastShow(owner.mContext, R.string.data_load_fail);
    }

    @Override
    public void onSuccess(MaterialListBean materialListBean) {
        if (materialListBean == null || materialListBean.getModel() == null) {
            ToastUtil.toastShow(owner.mContext, R.string.data_load_fail);
            return;
        }

        List<MaterialDetail> model = materialListBean.getModel();

        // Clearing the same list object the adapter holds keeps them in sync; the
        // notifyDataSetChanged call below is required for the grid to redraw.
        owner.mList.clear();
        if (owner.showSystemFont)
            owner.mList.add(new FontData(true));

        for (int i = 0; i < model.size(); i++) {
            FontData data = new FontData(false);
            data.mMaterialDetail = model.get(i);
            owner.mList.add(data);
        }

        // The name check runs before contains so a null or empty category name is skipped.
        if (!TextUtils.isEmpty(owner.category.getName())) {
            if (owner.category.getName().contains("付费"))
                owner.fontView.showTip();
        }

        owner.adapter.notifyDataSetChanged();
    }
}
