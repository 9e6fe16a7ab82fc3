/*
 * Handles the outcome of saving a good sticker image: on success the saved image becomes the
 * sticker's material and the presenter applies it; on failure it logs under the presenter's tag
 * and shows a load-fail toast.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.thread.task.ResultCallback;

/**
 * 保存贴纸后回调
 */
final class GoodStickerSaveCallback<T> implements ResultCallback {

    final StickerImageObserver observer;

    GoodStickerSaveCallback(StickerImageObserver observer) {
        this.observer = observer;
    }

    public final void onSaveResult(boolean result) {
        if (result) {
            // The path is set first so the presenter applies a sticker that already points to the
            // saved file.
            observer.stickerData.mMaterialPath = observer.imagePath;
            observer.presenter.applyGoodSticker(observer.stickerData);
        } else {
            TLog.loge(observer.presenter.TAG, "loadGoodSticker save fail");
            ToastUtil.toastShow(observer.presenter.getContext(), AppResources.StringRes2.data_load_fail);
        }
    }

    @Override
    public void onResult(Object o) {
        onSaveResult((Boolean)o);
    }
}
