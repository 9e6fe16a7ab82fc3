/*
 * Handles the lifecycle of one material download for a collected sticker. It calls refreshItem
 * with true on start and with false on error or on a result. A successful result with a non-empty
 * path makes the sticker current, stores its existing json path, forwards it to the listener and
 * reports it.
 */
package com.taobao.tixel.magicwand.business.edit.sticker

import android.text.TextUtils
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.EditTracker
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest.MaterialFileCallback

class CollectMaterialCallback(
    private val presenter: CollectStickerPresenter,
    private val data: StickerData
) : MaterialFileCallback {
    override fun onStart() {
        presenter.refreshItem(data, true)
    }

    override fun onError() {
        presenter.refreshItem(data, false)
    }

    override fun onResult(success: Boolean, path: String?) {
        // Once the presenter is destroyed, the result is dropped without refreshing the item or
        // showing a toast.
        if (presenter.isDestroy) return
        presenter.refreshItem(data, false)
        if (!success || TextUtils.isEmpty(path)) {
            ToastUtil.toastShow(presenter.mContext, R.string.data_load_fail)
            return
        }
        presenter.adapter.setCurValue(data)
        // The `!!` cannot fail here, because a null path already returned through the isEmpty
        // check above.
        data.mMaterialPath = MaterialRequest.getExistingJsonPath(path!!)
        presenter.listener?.onStickerClick(data)
        val tid = data.mMaterialDetail.tid
        // -2 marks a collected sticker
        EditTracker.reportStickerElement(-2L, tid)
    }
}
