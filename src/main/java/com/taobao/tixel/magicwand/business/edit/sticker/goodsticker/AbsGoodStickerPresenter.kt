package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker

import android.content.Context
import android.text.TextUtils
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.magicwand.business.edit.material.MaterialItemCallback
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.business.edit.sticker.StickerCallbacks
import com.taobao.tixel.magicwand.business.edit.sticker.StickerClipInfo
import com.taobao.tixel.magicwand.business.edit.sticker.StickerData
import com.taobao.tixel.magicwand.business.edit.sticker.StickerDataHelper
import com.taobao.tixel.magicwand.business.edit.sticker.StickerTrackOperator
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import java.io.File

abstract class AbsGoodStickerPresenter(
    context: Context,
    val trackOperatorManager: TrackOperatorManager?,
    val favoriteDataCenter: IMaterialFavoriteDataCenter?
) : BasePresenter2(context), MaterialItemCallback<StickerData>, StickerCallbacks.CollectCallback, FeedModelListener<StickerData> {
    internal val TAG: String = "AbsGoodStickerPresenter"
    val goodStickerAdapter: GoodStickerAdapter = GoodStickerAdapter()
    val stickerListLoader: StickerListLoader = StickerListLoader(context, this)

    // Lets helper classes of this package reach the presenter's context.
    internal val presenterContext: Context
        get() = mContext

    /**
     * The image is saved as sticker.png inside the material's own directory, and the observer is
     * given that path to write to once the download finishes.
     */
    fun cacheStickerImage(stickerData: StickerData) {
        val path: String = (MaterialRequest.getMaterialDirectory(stickerData.mMaterialDetail) + File.separator + "sticker.png")
        ImageSupport.getImageBitmap(stickerData.headerUrl).c(GoodStickerImageObserver(this, path, stickerData))
    }

    abstract fun onStickerSelected(stickerData: StickerData)

    /**
     * With no clip selected, a new sticker operator and clip are created and put on the timeline.
     * Otherwise the selected clip gets this material. Either way that clip ends up selected and
     * the adapter marks this sticker.
     */
    fun applyStickerToTrack(stickerData: StickerData) {
        var id: String? = trackOperatorManager?.selectedClip?.clipId
        var stickerOperation: StickerTrackOperator? = null
        if (TextUtils.isEmpty(id)) {
            stickerOperation = trackOperatorManager?.createOperator(16, 3000000) as StickerTrackOperator?
        } else {
            stickerOperation = trackOperatorManager?.getCurrentOperator() as StickerTrackOperator
        }
        if (TextUtils.isEmpty(id)) {
            id = stickerOperation?.createStickerClip(stickerData)
            stickerOperation?.addStickerToTimeline(id, stickerData)
        } else {
            var stickerClipInfo = trackOperatorManager?.getClipInfo(id)
            if (stickerClipInfo is StickerClipInfo) {
                // A selected clip that is not yet a good sticker is reset and retagged before its
                // material and logo are replaced.
                if (!(stickerClipInfo as StickerClipInfo).isGoodSticker()) {
                    StickerDataHelper.resetStickerClip(trackOperatorManager!!.marvelEditor, id!!)
                    (stickerClipInfo as StickerClipInfo).setGoodStickerType(2)
                }
            }
            StickerDataHelper.updateStickerMaterial(trackOperatorManager!!.marvelEditor, id, stickerData.mMaterialPath, stickerData.mMaterialDetail)
            (stickerClipInfo as StickerClipInfo).setLogoUrl(stickerData.headerUrl)
        }
        stickerOperation?.selectClipById(id)
        goodStickerAdapter.setSelectedData(stickerData)
    }
}
