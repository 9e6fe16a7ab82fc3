/*
 * Receives the outcome of the sound-effect list request for one panel. Both outcomes first hide
 * the panel's loading view. A failure, or a response with a null bean or null model, shows a
 * load-failure toast, and a usable model is handed to the panel to build its rows.
 */
package com.taobao.tixel.magicwand.business.edit.music.effect;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.tixel.magicwand.R;

class MaterialListCallback implements IMaterialListListener
{
    final SoundEffectPanel2 panel;

    MaterialListCallback(SoundEffectPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void onFail(String errCode, String errMsg) {
        this.panel.listView.hideLoadingView();
        ToastUtil.toastShow(panel.mContext, R.string.data_load_fail);
    }

    @Override
    public void onSuccess(MaterialListBean listBean) {

        this.panel.listView.hideLoadingView();

        if (listBean == null || listBean.getModel() == null) {
            ToastUtil.toastShow(panel.mContext, R.string.data_load_fail);
            return;
        }

        this.panel.onMaterialsLoaded(listBean.getModel());
    }
}
