/*
 * Presents an album picker with a single video tab and keeps at most one item marked through
 * insertMedia. Each insertion gives the new item select number 1 and clears the item held before
 * it to 0. Both changes are reported to albumPresenter, so the presenter's marks follow the latest
 * pick. selectedMedia2 is the only state kept between calls. onCreate sets the project template,
 * and onDestroy dismisses through mediaHolder.
 */
package com.taobao.tixel.pibusiness.select.onekey

import android.content.Context
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.select.base.BaseSelectView
import com.taobao.tixel.pibusiness.select.base.SelectConfig
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentManager

/**
 * Album selector that keeps a single video selected.
 */
class OneKeyVideoSelector(context: Context) : BaseSelectView(context, SelectConfig.buildDefaultConfig().setShowAlbumTitle(true)) {

    /**
     * Holds the item marked by the last insertMedia call, or null before the first pick.
     */
    private var selectedMedia2: LocalMediaShowBean? = null
    override fun getMediaType(): Int {
        return 1
    }

    override fun getMediaCount(): Int {
        return 2
    }

    override fun getTabIds(): List<Int> {
        return listOf(R.string.album_video)
    }

    override fun createSegmentPresenter(): BaseSegmentManager<*, *>? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        ProjectParams.setTemplate(6)
    }

    override fun insertMedia(position: Int, media: LocalMediaShowBean) {
        media.mSelectNo = 1
        albumPresenter.addMediaPath(media, media.mSelectNo)

        // The identity check keeps a re-inserted item from being reset to 0 right after it was
        // marked 1.
        selectedMedia2?.let {
            // the previously selected media is deselected
            if (media !== it) {
                it.mSelectNo = 0
                albumPresenter.addMediaPath(it, it.mSelectNo)
            }
        }

        selectedMedia2 = media

        onMediaPicked(media.localMediaBean)
    }

    /**
     * Built lazily on first access, so onDestroy creates it if nothing touched it before.
     */
    private val mediaHolder by lazy {
        DialogDismisser()
    }

    private fun onMediaPicked(mediaBean: BaseLocalMediaBean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaHolder.dismissDialog()
    }

    /**
     * Reports success for every bean and flag.
     */
    override fun syncSelection(mediaBean: BaseLocalMediaBean, isSelect: Boolean): Boolean {
        return true
    }
}
