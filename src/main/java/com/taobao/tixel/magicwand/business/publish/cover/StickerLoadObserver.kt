/*
 * Receives the downloaded sticker image that StickerSelectCallback requested. On success it starts
 * a SaveStickerTask to write the bitmap to stickerPath, and StickerSaveResultCallback then picks
 * the material path and applies the sticker. On error it falls back straight away to the
 * presenter's getStickerPath. Its public owner, stickerPath and data are read by both of those
 * helper classes.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.graphics.drawable.BitmapDrawable
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tixel.magicwand.business.edit.sticker.StickerData
import com.taobao.tixel.util.thread.task.Task
import io.reactivex.observers.DisposableSingleObserver

class StickerLoadObserver(val owner: StickerSelectCallback, val stickerPath: String, val data: StickerData) : DisposableSingleObserver<BitmapDrawable>() {
    override fun onSuccess(bitmapDrawable: BitmapDrawable) {
        if (`$ipChange` != null) {
            `$ipChange`!!.`ipc$dispatch`("4ebeb0e0", *arrayOf(this, bitmapDrawable))
            return
        }
        // setSticker is not called here; it runs only once the save task reports its result.
        Task.createBuilder<Boolean>(SaveStickerTask(this, bitmapDrawable)).withResultCallback(StickerSaveResultCallback(this, bitmapDrawable)).build().start()
    }

    override fun onError(throwable: Throwable) {
        if (`$ipChange` != null) {
            `$ipChange`!!.`ipc$dispatch`("cf54aa85", *arrayOf(this, throwable))
            return
        }
        // A failed download still applies the sticker, using the presenter-computed path instead
        // of a cached file.
        data.mMaterialPath = owner.presenter.getStickerPath(data)
        owner.presenter.setSticker(data)
    }

    companion object {
        @JvmField
        @Volatile
        @Transient
        var `$ipChange`: IpChange? = null
    }
}
