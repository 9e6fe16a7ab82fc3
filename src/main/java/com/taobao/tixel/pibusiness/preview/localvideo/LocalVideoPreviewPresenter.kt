/*
 * Previews a local video. It builds a MediaPlayCenterWrapper on the video path and wraps the
 * player's video view in a PreviewContainerView, whose play, seek, select, import and back events
 * this presenter handles. onCreate attaches the player listener, sets up the import button and
 * registers a local broadcast receiver; onDestroy destroys the player and unregisters the
 * receiver. Entering the scope resumes playback and exiting it pauses. In the "publish_preview"
 * scene, import opens the quick editor on the video; in any other scene it returns the selection
 * to the calling Activity. durationMs is filled from outside through the companion's setter.
 */
package com.taobao.tixel.pibusiness.preview.localvideo

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.player.MediaPlayCenterWrapper
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.ResourceUtils
import java.util.ArrayList

class LocalVideoPreviewPresenter(
    context: Context,
    scene: String,
    videoPath: String?,
    videoBean: LocalVideoBean?,
    selected: Boolean
) : BasePresenter2(context), PreviewContainerView.PreviewListener {
    private val mScene: String
    private var mVideoPath: String?
    private val mVideoInfo: LocalVideoBean?
    private var player: MediaPlayCenterWrapper
    private val controlPanel: PreviewContainerView
    /**
     * Stays 0 until setDurationMs is called; until then onSeekProgress maps every ratio to
     * position 0.
     */
    private var durationMs: Long = 0
    /**
     * Replaced in init by the constructor's selected value and later by onSelectChanged; sent back
     * as is_select_media by both onBack and onImport.
     */
    private var isSelected = false
    private val saveReceiver: BroadcastReceiver = PublishSaveReceiver()
    /**
     * Uses mVideoPath when it is non-empty, otherwise mVideoInfo's mediaPath. With videoPath ""
     * and a bean path "/a.mp4", it returns "/a.mp4". If the path is empty and the bean is null,
     * the !! throws.
     */
    private fun getVideoPath(): String {
        return if (!TextUtils.isEmpty(mVideoPath)) {
            mVideoPath!!
        } else mVideoInfo!!.mediaPath
    }

    private val isPublishPreview: Boolean
        private get() = mScene == "publish_preview"

    /**
     * In publish preview the import button is forced on, its title icon is hidden and its label
     * becomes edit; otherwise the button follows the current selection.
     */
    private fun initData() {
        player.setPlayerListener(VideoPlayerListener(this))
        if (isPublishPreview) {
            controlPanel.setImportButton(true)
            controlPanel.hideTitleIcon()
            controlPanel.setImportText(ResourceUtils.getString(R.string.edit))
        } else {
            controlPanel.setImportButton(isSelected)
        }
        // Any local broadcast with this action finishes the host Activity. The receiver stays
        // registered until onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(saveReceiver, IntentFilter(
            "action.publish.video.preview.save"))
    }

    override fun onEnterScope() {
        super.onEnterScope()
        player.resume()
        controlPanel.getControlView().showPauseIcon()
    }

    override fun onExitScope() {
        super.onExitScope()
        player.pause()
        controlPanel.getControlView().showPlayIcon()
    }

    /**
     * Returns RESULT_CANCELED but carries the same extras as onImport's RESULT_OK, so the caller
     * still receives the current selection flag.
     */
    override fun onBack() {
        val intent = Intent()
        intent.putExtra("is_select_media", isSelected)
        intent.putExtra("media_info", mVideoInfo as Parcelable?)
        (mContext as Activity).setResult(
            Activity.RESULT_CANCELED,
            intent
        )
        finish()
    }

    override fun onPlayButtonClick() {
        if (player.isPlaying()) {
            player.pause()
            controlPanel.getControlView().showPlayIcon()
        } else {
            player.resume()
            controlPanel.getControlView().showPauseIcon()
        }
    }

    override fun onImport() {
        if (isPublishPreview) {
            // The quick editor gets a fresh bean with only mediaPath set, not mVideoInfo. The
            // preview is not finished on this path.
            val list: ArrayList<BaseLocalMediaBean> = ArrayList()
            val localVideoBean = LocalVideoBean()
            localVideoBean.mediaPath = getVideoPath()
            list.add(localVideoBean)
            Navigator.openQuickEditor(mContext, list, mScene)
        } else {
            val intent = Intent()
            intent.putExtra("is_select_media", isSelected)
            intent.putExtra("media_info", mVideoInfo as Parcelable?)
            (mContext as Activity).setResult(
                Activity.RESULT_OK,
                intent
            )
            finish()
        }
    }

    /**
     * ratio comes from the seek bar as progress over max. With durationMs 12000 and ratio 0.25,
     * the player seeks to 3000 and the text shows 3000 of 12000.
     */
    override fun onSeekProgress(ratio: Float) {
        player.seekTo((durationMs * ratio).toInt())
        val controlView = controlPanel.getControlView()
        controlView.setPlayProgressText((ratio * durationMs).toLong(), durationMs)
    }

    override fun getView(): View {
        return controlPanel
    }

    /**
     * Records the new state so the results built later carry it, and re-enables or disables the
     * import button to match.
     */
    override fun onSelectChanged(isSelected: Boolean) {
        this.isSelected = isSelected
        controlPanel.setImportButton(isSelected)
    }

    override fun onCreate() {
        super.onCreate()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.destroy()
        LocalBroadcastManager.getInstance(mContext)
            .unregisterReceiver(saveReceiver)
    }

    /**
     * Ends the host Activity directly; unlike onBack and onImport, it sets no result first.
     */
    private inner class PublishSaveReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            (mContext as Activity).finish()
        }
    }

    /**
     * Placed after the property declarations so isSelected's false initializer runs first and is
     * then overwritten. mVideoPath and mVideoInfo are assigned before getVideoPath is called to
     * build the player.
     */
    init {
        mScene = scene
        mVideoPath = videoPath
        this.mVideoInfo = videoBean
        this.isSelected = selected
        player = MediaPlayCenterWrapper(context, getVideoPath())
        // The control panel needs the player's video view, so the player must be created first.
        controlPanel = PreviewContainerView(
            context,
            player.getVideoView(),
            selected,
            this
        )
    }

    /** What the Java player listener of this package reaches on its presenter. */
    companion object {
        @JvmStatic
        fun getControlPanel(presenter: LocalVideoPreviewPresenter) = presenter.controlPanel

        @JvmStatic
        fun getPlayer(presenter: LocalVideoPreviewPresenter) = presenter.player

        @JvmStatic
        fun getDurationMs(presenter: LocalVideoPreviewPresenter) = presenter.durationMs

        @JvmStatic
        fun setDurationMs(presenter: LocalVideoPreviewPresenter, durationMs: Long) {
            presenter.durationMs = durationMs
        }
    }
}
