/*
 * Handles the Boolean returned by SaveStickerTask. On success it points the sticker data at the
 * saved file; otherwise it falls back to the presenter's getStickerPath. In both cases setSticker
 * is then called.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.graphics.drawable.BitmapDrawable
import com.taobao.tixel.magicwand.common.utils.BitmapUtil
import com.taobao.tixel.util.thread.task.IResultCallback

class StickerSaveResultCallback(private val owner: StickerLoadObserver, private val drawable: BitmapDrawable) : IResultCallback<Boolean> {
    override fun onResult(result: Boolean) {
        handleResult(result)
    }

    private fun handleResult(isSave: Boolean) {
        if (isSave) {
            BitmapUtil.saveBitmapToFile(drawable.bitmap, owner.stickerPath)
            owner.data.mMaterialPath = owner.stickerPath
            owner.owner.presenter.setSticker(owner.data)
        } else {
            // This is the same fallback as StickerLoadObserver.onError, so a failed save and a
            // failed download leave the sticker data in the same state.
            owner.data.mMaterialPath = owner.owner.presenter.getStickerPath(owner.data)
            owner.owner.presenter.setSticker(owner.data)
        }
    }
}
