/*
 * Receives the sticker list for its panel. On failure, or when no model arrives, it toasts and
 * re-enables loading. On success it rebuilds the panel's list, with recent stickers first when
 * enabled, refreshes the adapter, and then schedules the collect tip and queries favorite status.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.tixel.magicwand.R;

import java.util.List;

class StickerListCallback implements IMaterialListListener {

  final StickerPanel panel;

  StickerListCallback(StickerPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onFail(String s, String s1) {
    // Setting canLoad back to true lets the next onEnterScope retry the request.
    panel.canLoad = true;
    panel.stickerView.hideLoadingView();
    ToastUtil.toastShow(panel.mContext, R.string.data_load_fail);
  }

  @Override
  public void onSuccess(MaterialListBean dataList) {
    // The loading view is hidden before the destroy check, so it goes away even when the rest is
    // skipped.
    panel.stickerView.hideLoadingView();
    if (panel.isDestroy()) {
      return;
    }

    if (null != dataList && null != dataList.getModel()) {
      List<MaterialDetail> list = dataList.getModel();
      // Clearing first means the recent placeholder, when shown, lands at index 0 ahead of the
      // fetched items.
      panel.mList.clear();

      if (panel.showRecent) {
        panel.addRecentStickers();
      }

      for (int i = 0; i < list.size(); ++i) {
        StickerData data = new StickerData();
        data.mMaterialDetail = list.get(i);
        panel.mList.add(data);
      }

      panel.adapter.notifyDataSetChanged();

      // 延迟提示收藏用法
      panel.scheduleCollectTip();

      // 检查收藏状态
      panel.checkFavorites(dataList.getModel());
    } else {
      ToastUtil.toastShow(panel.mContext, R.string.data_load_fail);
      panel.canLoad = true;
    }
  }
}
