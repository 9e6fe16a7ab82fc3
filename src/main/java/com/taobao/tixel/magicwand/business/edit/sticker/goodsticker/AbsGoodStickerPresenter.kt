/*
 * Base presenter for the good-sticker panel. It owns the list adapter and a StickerListLoader, and
 * it is that loader's FeedModelListener, so page results come back to this presenter. A tapped
 * sticker's header image is fetched through ImageSupport and handed to GoodStickerImageObserver
 * with a target file path in the material cache folder. applyStickerToTrack writes a chosen
 * sticker into the editor's track, either as a new clip or onto the selected clip; subclasses
 * decide when through onStickerSelected.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker

import android.content.Context
import android.text.TextUtils
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.magicwand.business.edit.material.MaterialItemCallback
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager
import com.taobao.tixel.magicwand.business.edit.sticker.StickerCallbacks
import com.taobao.tixel.magicwand.business.edit.sticker.StickerTextData
import com.taobao.tixel.magicwand.business.edit.sticker.StickerData
import com.taobao.tixel.magicwand.business.edit.sticker.StickerDataHelper
import com.taobao.tixel.magicwand.business.edit.sticker.StickerOperation
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener
import com.taobao.tixel.magicwand.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import java.io.File

abstract class AbsGoodStickerPresenter(
    context: Context,
    val trackOperatorManager: TrackOperatorManager?,
    val favoriteDataCenter: IMaterialFavoriteDataCenter?
) : BasePresenter2(context), MaterialItemCallback<StickerData>, StickerCallbacks.CollectCallback, FeedModelListener<StickerData> {
    /**
     * Log tag that GoodStickerImageObserver also uses for its error log.
     */
    val TAG: String = "AbsGoodStickerPresenter"
    val goodStickerAdapter: GoodStickerAdapter = GoodStickerAdapter()
    val stickerListLoader: StickerListLoader = StickerListLoader(context, this)

    // Lets helper classes of this package reach the presenter's context.
    val presenterContext: Context
        get() = mContext

    /**
     * The target file is the material's cache folder plus sticker.png; for example, a cache path
     * of /c/m1 gives /c/m1/sticker.png.
     */
    fun cacheStickerImage(stickerData: StickerData) {
        val path: String = (MaterialRequest.getMaterialFileCachePath(stickerData.mMaterialDetail) + File.separator + "sticker.png")
        ImageSupport.getImageBitmap(stickerData.headerUrl).subscribeWith(GoodStickerImageObserver(this, path, stickerData))
    }

    abstract fun onStickerSelected(stickerData: StickerData)

    fun applyStickerToTrack(stickerData: StickerData) {
        var id: String? = trackOperatorManager?.selectedClip?.clipId
        var stickerOperation: StickerOperation? = null
        // A null or empty selected clip id means a new clip is needed, so the track comes from
        // getOrCreateTrackAhead with the arguments 16 and 3000000. Otherwise the selected track is
        // reused.
        if (TextUtils.isEmpty(id)) {
            stickerOperation = trackOperatorManager?.getOrCreateTrackAhead<StickerOperation>(16, 3000000)
        } else {
            stickerOperation = trackOperatorManager?.selectedTrack as StickerOperation
        }
        if (TextUtils.isEmpty(id)) {
            // id is replaced by the new clip's id, so the selectClipById call below selects that
            // clip.
            id = stickerOperation?.addGoodStickerProject(stickerData)
            stickerOperation?.addStickerToTimeline(id, stickerData)
        } else {
            var stickerClipInfo = trackOperatorManager?.findClipById(id)
            // A selected text clip that isn't already a good sticker is converted and marked with
            // type 2 first, so applyMaterialDetail below acts on the converted clip.
            if (stickerClipInfo is StickerTextData) {
                if (!stickerClipInfo.isGoodSticker()) {
                    StickerDataHelper.replaceWithMarvelJson(trackOperatorManager!!.marvelEditor, id!!)
                    stickerClipInfo.setGoodStickerType(2)
                }
            }
            StickerDataHelper.applyMaterialDetail(trackOperatorManager!!.marvelEditor, id, stickerData.mMaterialPath, stickerData.mMaterialDetail)
            (stickerClipInfo as StickerTextData).setLogoUrl(stickerData.headerUrl)
        }
        // Both paths end here: the clip is selected and the adapter records this sticker as its
        // current value.
        stickerOperation?.selectClipById(id)
        goodStickerAdapter.setCurValue(stickerData)
    }
}
