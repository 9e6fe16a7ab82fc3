/*
 * Lets the user pick one video from the album tab, exports its audio as an AAC file and returns
 * that file to the calling Activity. The album callbacks keep a single-item selection and enable
 * the export button. onExport starts the AacExporter with an ExtractAudioCallback and shows a
 * loading dialog. On success, returnMusicResult builds a MusicInfo, records it through
 * RecentExtractManager and finishes the Activity with it.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.magicwand.business.select.base.album.AlbumSelectListener
import com.taobao.tixel.magicwand.business.select.base.album.tab.AlbumTabController
import com.taobao.tixel.magicwand.common.audio.AacExporter
import com.taobao.tixel.magicwand.common.dialog.builder2.LoadingDialog
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.common.utils.DateTimeUtils
import com.taobao.tixel.magicwand.business.videoedit.VideoUtils
import com.taobao.tixel.util.ToastUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter

/**
 * 从视频中提取音频
 */
class ExtractAudioPage(context: Context, private val manager: RecentExtractManager) : BasePresenter(context), ExtractAudioView.OnExportClickListener, AlbumSelectListener {
    private val albumTabController = AlbumTabController(context, 0, this)
    private val audioController = ExtractAudioView(context, this)
    private val selectView = ExtractAudioSelectVideoView(context, albumTabController, audioController)
    /**
     * Holds at most one entry, because selectItem empties it before adding.
     */
    private val selectedMedia: MutableList<LocalMediaShowBean> = ArrayList()
    internal val audioExtractor = AacExporter()
    /**
     * Replaced with a new dialog on each export, and ExtractAudioCallback reads this field only
     * when an event arrives.
     */
    internal var progressDialog = LoadingDialog(context)

    override fun onCreate() {
        super.onCreate()
        albumTabController.performCreate()
    }

    override fun onEnterScope() {
        super.onEnterScope()
        albumTabController.performEnterScope()
    }

    override fun selectItem(media: LocalMediaShowBean) {
        // 20 * 60 * 1000 = 1,200,000, which is twenty minutes counted in milliseconds. Longer
        // clips show a limit toast and leave the current selection untouched.
        if (media.duration > 20 * 60 * 1000) {
            ToastUtils.toastShowOnceResId(mContext, R.string.extract_audio_limit_msg)
            return
        }
        // Clears the marks of the previous pick and redraws its album item, so only the new item
        // shows as selected.
        for (showBean in selectedMedia) {
            showBean.mSelectNo = 0
            showBean.mSelectCount = 0
            albumTabController.refreshItem(showBean.filePath, 0)
        }
        selectedMedia.clear()
        media.mSelectNo = 1
        media.mSelectCount = 1
        selectedMedia.add(media)
        albumTabController.refreshItem(media.filePath, 1)
        audioController.setExportEnabled(true)
    }

    override fun isMultiSelect() = false

    override fun getDurationLimit() = -1L

    override fun getSelectedItems(): List<LocalMediaShowBean> = selectedMedia

    override fun deselectItem(item: LocalMediaShowBean) {

    }

    override fun getSelectedCount() = 2

    override fun canSelectMore() = false

    override fun clearSelection() {

    }

    override fun getTabTitles(): List<Int> = listOf(R.string.album_video)

    override fun getView(): View = selectView

    override fun onExport() {
        // With nothing picked the click does nothing; otherwise the single selected video is the
        // source.
        if (selectedMedia.isNotEmpty()) {
            val url = selectedMedia[0].filePath
            extractAudio(url)
        }
    }

    private fun extractAudio(path: String) {
        // The output name is the current time in milliseconds with an .aac suffix, placed in the
        // extra-audio directory.
        val outputPath = StoragePaths.getExtraAudioDir() + "${System.currentTimeMillis()}.aac"
        audioExtractor.startConvert(path, outputPath, ExtractAudioCallback(this))
        // Assigned after startConvert returns. The callback looks up progressDialog on each event,
        // so later events reach this new dialog.
        progressDialog = LoadingDialog(mContext, R.string.video_process_hint, ExtractAudioDismissHandler(this))
        progressDialog.show()
    }

    internal fun returnMusicResult(filePath: String, durationMs: Long) {
        val music = MusicInfo().apply {
            this.filePath = filePath
            name = mContext.getString(R.string.extract_audio_tip) + " " + DateTimeUtils.currentDateTime()
            // A non-positive duration from the exporter is replaced by the file's measured value
            // divided by 1000, e.g. 5,000,000 becomes 5000.
            duration = if (durationMs <= 0) VideoUtils.getVideoDurationUs(filePath) / 1000 else durationMs
        }
        addRecentMusic(music)
        // The MusicInfo goes back under the key music_info. mContext must be an Activity, since it
        // is cast to one to set the result and finish.
        val intent = Intent().apply {
            putExtra("music_info", music)
        }
        (mContext as Activity).setResult(Activity.RESULT_OK, intent)
        (mContext as Activity).finish()
    }

    internal fun getHostContext() = mContext

    private fun addRecentMusic(music: MusicInfo) {
        manager.addMusic(music)
    }
}
