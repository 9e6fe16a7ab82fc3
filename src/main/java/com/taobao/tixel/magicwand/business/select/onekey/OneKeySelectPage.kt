/*
 * This media-select page treats a tapped album item as the single marked pick and opens an export
 * dialog for it. Dialog choices go through OneKeyActionCallback, which validates the pick and
 * calls prepareMedia. prepareMedia loads media info asynchronously and hands the result, with the
 * action type, to VideoResolutionCallback. Dismissing the dialog unmarks the item through
 * OneKeyDismissListener. deselectItem opens a preview instead of unmarking. The reason dialog is
 * created lazily and dismissed in onDestroy.
 */
package com.taobao.tixel.magicwand.business.select.onekey

import android.app.Activity
import android.content.Context
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.publish.alternative.DialogFactory
import com.taobao.tixel.magicwand.business.select.base.BaseMediaSelectPresenter
import com.taobao.tixel.magicwand.business.select.base.SelectConfig
import com.taobao.tixel.magicwand.business.select.base.album.AlbumContainer
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalImageBean
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.business.select.base.segment.SegmentController
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper

/**
 * 点施素材选择页
 */
class OneKeySelectPage(context: Context) : BaseMediaSelectPresenter(context, SelectConfig.buildDefaultConfig().setShowAlbumTitle(true)) {
    /**
     * Only the latest pick is kept. selectItem unmarks the previous pick, while the dismiss
     * listener unmarks this one but leaves the reference set.
     */
    internal var selectedMedia: LocalMediaShowBean? = null
        private set
    /**
     * actionType is passed unchanged to VideoResolutionCallback; OneKeyActionCallback uses 1 for
     * the primary choice and 4 for the secondary choice.
     */
    internal fun prepareMedia(mediaPath: String, actionType: Int) {
        BoxLayoutHelper.loadMediaInfoAsync(mediaPath, VideoResolutionCallback(this, mediaPath,
                actionType))
    }

    private fun showMediaDialog(bean: BaseLocalMediaBean) {
        // showExportDialog may return null, and then no dismiss listener is attached, so the item
        // stays marked.
        val dialog = DialogFactory.showExportDialog(mContext, OneKeyActionCallback(this, bean))
        dialog?.setOnDismissListener(OneKeyDismissListener(this))
    }

    private var helper: InvalidReasonDialog? = null
    /**
     * The getter creates one InvalidReasonDialog on first access and reuses it afterwards.
     * onDestroy also goes through this getter, so it creates an instance if none was shown.
     */
    internal val helperInstance: InvalidReasonDialog
        get() {
            if (helper == null) {
                helper = InvalidReasonDialog()
            }
            return helper!!
        }

    val pageContext: Context?
        get() = mContext

    internal val album: AlbumContainer
        get() = albumPresenter

    /**
     * 选中的媒体变化时
     *
     * @param mediaBean 当前发生变化的媒体
     * @param curShow   该变化是否正在选中
     */
    override fun onLocalMediaChanged(mediaBean: BaseLocalMediaBean, curShow: Boolean) {
        if (curShow) {
            showMediaDialog(mediaBean)
        }
    }

    override fun selectItem(media: LocalMediaShowBean) {
        // The new item is marked first, and then an earlier, different pick is unmarked, so at
        // most one item keeps mark 1. Selecting the same item again keeps it marked and reopens
        // the dialog.
        media.mSelectNo = 1
        albumPresenter.updateItemAt(media, 0)
        if (selectedMedia != null && media !== selectedMedia) {
            selectedMedia!!.mSelectNo = 0
            albumPresenter.updateItemAt(selectedMedia, 0)
        }
        selectedMedia = media
        showMediaDialog(media.localMediaBean)
    }

    /**
     * A tap on the marked item opens its preview; the answer comes back to the activity under
     * request code 3 (onLocalMediaChanged).
     */
    override fun deselectItem(media: LocalMediaShowBean) {
        if (media.isVideo) {
            // media.mSelectNo > 0 tells the preview whether the item is marked. The argument order
            // differs between the video and image preview calls.
            Navigator.openVideoPreview(mContext as Activity, media.mSelectNo > 0, media.localMediaBean as LocalVideoBean, 3)
        } else {
            Navigator.openImagePreview(mContext as Activity, media.localMediaBean as LocalImageBean, media.mSelectNo > 0, 3)
        }
    }

    override fun getSelectedCount(): Int {
        // This returns a fixed 2, whatever number of items is marked.
        return 2
    }

    override fun getTabTitles(): List<Int> {
        return listOf(R.string.album_video)
    }

    override fun canSelectMore(): Boolean {
        // This always returns true; the one-item limit is kept by selectItem unmarking the
        // previous pick, not by this check.
        return true
    }

    override fun createSegmentPresenter(): SegmentController<*, *>? {
        return null
    }

    /**
     * One video is picked here and goes straight to publishing; there is no one-key template to
     * make from the pick.
     */
    override fun onTemplateClicked() {}

    override fun onCreate() {
        super.onCreate()
        // The project template is set to 6 after the base class has finished its setup.
        ProjectParams.setTemplate(6)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the reason dialog together with the page.
        helperInstance.dismissDialog()
    }

}
