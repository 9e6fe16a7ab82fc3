/*
 * Reacts to sticker picks and to the sticker dialog closing on the cover screen. A pick resolves
 * to a local material path in one of three ways: a non-http headerUrl is used directly, a
 * sticker.png already cached for the material is reused, or the image is downloaded and handed to
 * StickerLoadObserver to save. Goods stickers go to addGoodSticker instead. On close, the
 * transaction opened in OnAddStickerShowListener is committed or cancelled, and a cancel also
 * removes the temporary sticker's bubble and clip.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.annotation.SuppressLint
import android.text.TextUtils
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.taopai.embed.ImageSupport
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.taopai.material.filecache.PathConfig
import com.taobao.tixel.magicwand.business.edit.sticker.OnStickerCallback
import com.taobao.tixel.magicwand.business.edit.sticker.StickerData
import com.taobao.tixel.util.io.FileUtil
import java.io.File

class StickerSelectCallback(val presenter: CoverSelectPresenter) : OnStickerCallback.OnSelect {
    @SuppressLint("CheckResult")
    override fun onStickerSelect(data: StickerData?) {
        if (`$ipChange` != null) {
            `$ipChange`!!.`ipc$dispatch`("30124acb", *arrayOf(this, data))
            return
        }
        // Bit value 4 is set before any check, so it is recorded even when the pick is then
        // ignored; for example, mOperator 1 becomes 5.
        presenter.mOperator = presenter.mOperator or 4
        if (data == null || data.headerUrl == null || presenter.coverMainPair == null) {
            return
        }
        if (data.isGoodSticker) {
            presenter.addGoodSticker(data)
            return
        }
        // A headerUrl beginning with "http" (https included) is downloaded or taken from the
        // cache; anything else is used as the material path as it stands.
        if (!data.headerUrl.startsWith("http")) {
            data.mMaterialPath = data.headerUrl
            presenter.setSticker(data)
        } else {
            val materialDetail: MaterialDetail = data.mMaterialDetail
            // The cache path is keyed only by the material's tid, so every sticker with the same
            // tid shares one sticker.png file.
            val stickerPath = PathConfig.getMaterialFileCachePath(materialDetail.tid.toString(), true) + File.separator + "sticker.png"
            if (FileUtil.isFileExist(stickerPath)) {
                data.mMaterialPath = stickerPath
                presenter.setSticker(data)
                return
            }
            // The returned disposable is dropped and the download is not awaited; setSticker runs
            // later from StickerLoadObserver or StickerSaveResultCallback.
            ImageSupport.getImageBitmap(data.headerUrl).subscribeWith(StickerLoadObserver(this, stickerPath, data))
        }
    }

    override fun onStickerDialogClose(categoryId: Long, isCommit: Boolean) {
        if (`$ipChange` != null) {
            `$ipChange`!!.`ipc$dispatch`("6c10a229", *arrayOf(this, categoryId, isCommit))
            return
        }
        // The main project is selected before commit or cancel, in the same order as in
        // OnAddStickerShowListener.onShow.
        presenter.selectCoverMainProject()
        if (isCommit) {
            presenter.mMarvelBox.meEditor.commit()
        } else {
            presenter.mMarvelBox.meEditor.cancel()
            // Both removals happen before mTmpStickerClipId is cleared below, while the temporary
            // sticker is still recorded on the presenter.
            if (!TextUtils.isEmpty(presenter.mTmpStickerClipId)) {
                presenter.mCoverSelectView.removeBubble(presenter.mTmpStickerClipId!!)
                presenter.mClipList.removeAll(StickerRemoveMatcher(this))
            }
        }
        // Cleared whether the dialog was committed or cancelled, so the next dialog starts with no
        // temporary sticker.
        presenter.mTmpStickerClipId = null
    }

    companion object {
        @JvmField
        @Volatile
        @Transient
        var `$ipChange`: IpChange? = null
    }
}
