/*
 * Receives the result of fetching a sticker's header bitmap. A failure is logged under the
 * presenter's TAG and shown as a load-failure toast. A success passes the drawable and this
 * observer, which carries the target path and StickerData, to a SaveBitmapTask started with a
 * SaveResultCallback.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker

import android.graphics.drawable.BitmapDrawable
import com.taobao.tao.log.TLog
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.sticker.StickerData
import com.taobao.tixel.util.thread.task.Task
import io.reactivex.observers.DisposableSingleObserver

class GoodStickerImageObserver internal constructor(
    val mPresenter: AbsGoodStickerPresenter,
    val mImagePath: String?,
    val mStickerData: StickerData
): DisposableSingleObserver<BitmapDrawable>() {
    override fun onError(e: Throwable) {
        TLog.loge(mPresenter.TAG, "loadGoodSticker onError", e)
        ToastUtil.toastShow(mPresenter.presenterContext, R.string.data_load_fail)
    }

    override fun onSuccess(drawable: BitmapDrawable) {
        Task.wrapTask(SaveBitmapTask(this, drawable)).setCallback(SaveResultCallback(this)).build().start()
    }

}
