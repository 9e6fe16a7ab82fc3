/*
 * Adds a goods sticker material to the editor timeline and loads the material list and preview
 * image for it. On construction, the presenter creates a MaterialListLoader that reports back
 * through this class's FeedLoaderListener methods. It also takes the track manager and an optional
 * editor view from the shared EditorModelHolder. Both add methods branch on whether a clip is
 * selected. With no clip selected, they find a sticker track at the playhead and create a new
 * clip. With a clip selected, they turn it into a goods sticker if needed and apply the material's
 * template, logo and text.
 */
package com.taobao.tixel.pibusiness.edit.sticker.goodsticker

import android.content.Context
import android.text.TextUtils
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.pibusiness.common.feed.loader.FeedLoaderListener
import com.taobao.tixel.pibusiness.common.model.favorite.IMaterialFavoriteDataCenter
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.sticker.StickerContracts
import com.taobao.tixel.pibusiness.material.MaterialItemCallback
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.goodsticker.GoodStickerHelper
import com.taobao.tixel.pimarvel.model.goodsticker.StickerData2
import com.taobao.tixel.pimarvel.model.goodsticker.StickerManager
import com.taobao.tixel.pimarvel.model.goodsticker.StickerMaterial2
import com.taobao.tixel.pimarvel.track.TrackManager
import java.io.File
import java.util.concurrent.TimeUnit

abstract class GoodStickerPresenter(
    context: Context,
    val mBaseEnv: EditorModelHolder,
    val favoriteDataCenter: IMaterialFavoriteDataCenter?) : BasePresenter2(context), FeedLoaderListener<StickerMaterial2>, StickerContracts.StickerCallback2, MaterialItemCallback<StickerMaterial2> {

    /**
     * Shared with StickerImageObserver, which logs its load errors under this tag.
     */
    @JvmField
    internal val TAG = "AbsGoodStickerPresenter"

    /**
     * Kept as a property so that StickerImageObserver can show its failure toast with it.
     */
    val context: Context

    private val editCallback: EditorView2?

    val adapter = GoodStickerAdapter()

    val materialList: MaterialListLoader

    val operatorManager: TrackManager?

    init {
        this.context = context
        this.materialList = MaterialListLoader(context, this)
        this.operatorManager = mBaseEnv.exporter
        // If the extras yield null, the nullable cast keeps it null, and the editor-view calls in
        // addStickerWithDefaultDuration are then skipped.
        this.editCallback = mBaseEnv.extras.get("EditCallBack") as EditorView2?
    }

    override fun onCacheLoaded(data: MutableList<StickerMaterial2>?) {

    }


    override fun onFinished() {

    }

    /**
     * Builds the target path as the material's cache directory plus "sticker.png". It then fetches
     * the header image and hands the bitmap, path and material to StickerImageObserver, which
     * starts a save task.
     */
    fun loadStickerImage(data: StickerMaterial2) {
        var cachePath = MaterialRequest.getCachePath(data.mMaterialDetail)
        cachePath += File.separator + "sticker.png"
        val path = cachePath

        ImageSupport.getImageBitmap(data.headerUrl).subscribeWith(StickerImageObserver(this, path, data))
    }


    abstract fun applyGoodSticker(data: StickerMaterial2)

    /**
     * The playhead lookup here is given TimeUnit.SECONDS.toMicros(3), which is 3,000,000
     * microseconds, where addStickerToTimeline passes the whole player duration instead.
     */
    fun addStickerWithDefaultDuration(data: StickerMaterial2) {
        var clipId = operatorManager?.getSelectedClip<BaseClip>()?.clipId

        val stickerManager =
            (if (TextUtils.isEmpty(clipId))
            //option 1: single track create new clip
                operatorManager?.findTrackAtPlayhead<StickerManager>(16, TimeUnit.SECONDS.toMicros(3L))
            else
            //option 2: select a clip  replace the res
                operatorManager?.getSelectedTrack<StickerManager>())

        // A null or empty id means nothing is selected, so a new goods sticker clip is created on
        // the found track and registered with the material.
        if (TextUtils.isEmpty(clipId)) {
            clipId = stickerManager?.addGoodStickerClip(data)
            stickerManager?.addSticker(clipId, data, true)
        } else {
            val stickerClip = operatorManager?.findClip<BaseClip>(clipId) as? StickerData2
            // A selected clip that is not yet a goods sticker has its resource replaced and its
            // type switched before the template is applied.
            if (stickerClip != null && !stickerClip.isGoodSticker()) {
                GoodStickerHelper.replaceClipRes(operatorManager!!.engine, clipId!!)
                stickerClip.setStickerType(2)
            }
            GoodStickerHelper.applyStickerTemplate(operatorManager!!.engine, clipId, data.mMaterialPath, data.mMaterialDetail)
            stickerClip?.let {
                it.setLogoUrl(data.headerUrl)
                it.setText(data.mMaterialDetail?.name)
            }
        }

        // Once the clip is selected, the editor view is put into state 42, playback is paused, and
        // the range is limited to the clip's start and end in microseconds.
        stickerManager?.selectClipById(clipId)
        adapter.setCurrent(data)
        val stickerData2 = stickerManager!!.selectedClip
        stickerData2?.let {
            editCallback?.setState(42)
            operatorManager?.pause()
            editCallback?.setRange(it.startTimeUs, it.endTimeUs)
        }

    }

    /**
     * 优先添加商品贴纸
     */
    fun addStickerToTimeline(data: StickerMaterial2) {
        // Here a new clip spans from 0 to the full player duration, so the sticker covers the
        // whole video.
        var clipId = operatorManager?.getSelectedClip<BaseClip>()?.clipId

        val stickerManager =
            (if (TextUtils.isEmpty(clipId))
            //option 1: single track create new clip
                operatorManager?.findTrackAtPlayhead<StickerManager>(16, mBaseEnv.marvel.player.getDurationUs())
            else
            //option 2: select a clip  replace the res
                operatorManager?.getSelectedTrack<StickerManager>())

        if (TextUtils.isEmpty(clipId)) {
            clipId = GoodStickerHelper.addGoodSticker(mBaseEnv.marvel, "", 0, mBaseEnv.marvel.player.getDurationUs(), data)
            // The sticker is registered only when the helper returned a non-empty clip id.
            if (!TextUtils.isEmpty(clipId))
                stickerManager!!.addSticker(clipId, data, false)
        } else {
            val stickerClip = operatorManager?.findClip<BaseClip>(clipId) as? StickerData2
            if (stickerClip != null && !stickerClip.isGoodSticker()) {
                GoodStickerHelper.replaceClipRes(operatorManager!!.engine, clipId!!)
                stickerClip.setStickerType(2)
            }
            GoodStickerHelper.applyStickerTemplate(mBaseEnv.marvel, clipId, data.mMaterialPath, data.mMaterialDetail)
            stickerClip?.let {
                it.setLogoUrl(data.headerUrl)
                it.setText(data.mMaterialDetail?.name)
            }
        }

        // Unlike the default-duration path, this path neither pauses playback nor sets an edit
        // range.
        stickerManager!!.selectClipById(clipId)
        adapter.setCurrent(data)
    }

}
