/*
 * Receives the asynchronously loaded sticker header bitmap for one material and saves it to the
 * path the presenter computed. The presenter, path and material are held so that the save task and
 * its result callback can reach them through this observer.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker

import android.graphics.drawable.BitmapDrawable
import com.taobao.tao.log.TLog
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pifoundation.util.thread.task.Task
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2
import io.reactivex.observers.DisposableSingleObserver

class StickerImageObserver : DisposableSingleObserver<BitmapDrawable> {
    @JvmField
    internal val stickerData: StickerMaterial2
    @JvmField
    internal val presenter: GoodStickerPresenter
    @JvmField
    internal val imagePath: String

    internal constructor(presenter: GoodStickerPresenter, imagePath: String, data: StickerMaterial2) : super() {
        this.presenter = presenter
        this.imagePath = imagePath
        this.stickerData = data
    }

    /**
     * On failure, the error is logged under the presenter's tag and a data-load-failed toast is
     * shown. Nothing is saved and no sticker is applied.
     */
    override fun onError(e: Throwable) {
        TLog.loge(presenter.TAG, "loadGoodSticker onError", e)
        ToastUtil.toastShow(presenter.context, R.string.data_load_fail)
    }

    /**
     * Saving runs as a Task with BitmapSaveTask doing the work, and GoodStickerSaveCallback gets
     * the result, each receiving this observer to read the path and material.
     */
    override fun onSuccess(drawable: BitmapDrawable) {
        Task.builder<Any>(BitmapSaveTask(this, drawable)).setResultCallback(
            GoodStickerSaveCallback<Any>(this)
        ).build().start()
    }

}
