/*
 * Runs a quick video editing screen: it loads either material paths or a saved draft into the
 * view's preview player, handles play, seek and enhancement toggling, keeps the music track, saves
 * drafts with a cover image, and sends the result to publishing or export. Every method works on
 * the shared `baseEnv` holder, reading the player through `marvel` and the timeline through
 * `trackOperator`. The `hasEdited` and `enhanced` flags, together with the scene string, decide in
 * `onPreviewClick` whether the first clip is published as is or the timeline is exported.
 * `onCreate` must run first: it registers the export-success receiver and loads the timeline,
 * which also begins the undo session. `onDestroy` ends the undo session, releases the holder and
 * unregisters the receiver, and each change asks `editor` to run the draft save.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.marvel.Const
import com.taobao.android.nav.Nav
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.dialog.BottomMenuDialog
import com.taobao.tixel.pibusiness.common.dialog.BottomMenuView
import com.taobao.tixel.pibusiness.common.dialog.hint.HintDialogConfigFactory
import com.taobao.tixel.pibusiness.common.dialog.hint.HintDialogManager
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.edit.bottom.dialog.DialogConfig
import com.taobao.tixel.pibusiness.edit.editor.DebouncedRunnable
import com.taobao.tixel.pibusiness.export.VideoExportType
import com.taobao.tixel.pibusiness.picenhance.PicEnhanceHelper
import com.taobao.tixel.pibusiness.publish.PublishInfoBuilder2
import com.taobao.tixel.pibusiness.publish.PublishExporter
import com.taobao.tixel.pibusiness.publish.PublishHelper
import com.taobao.tixel.pibusiness.quick.edit.QuickEditCallback
import com.taobao.tixel.pibusiness.quick.edit.QuickEditTracker
import com.taobao.tixel.pibusiness.quick.edit.music.QuickMusicAddDialog
import com.taobao.tixel.pibusiness.quick.edit.plugin.QuickEditPlugin
import com.taobao.tixel.pibusiness.select.onekey.MediaLimitChecker
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.pimarvel.draft.JsonDraftAction
import com.taobao.tixel.pimarvel.draft.MarvelDraftAction
import com.taobao.tixel.pimarvel.draft.SnapShotDraftManager
import com.taobao.tixel.pimarvel.undo.UndoRegistry
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.base.TimelineClipLoader
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClipHelper
import java.io.File

/**
 * Presenter behind the quick-edit video plugin; it also receives the view's callbacks as its
 * `PluginCallback`.
 */
class VideoEditorPluginPresenter(
    context: Context,
    private val materialPaths: List<String>?,
    private var draftId: String?,
    private val mScene: String?,
    private val mCallback: QuickEditCallback
) : BasePresenter2(context), QuickEditPlugin, PluginCallback {

    val pluginView: VideoEditorPluginView = VideoEditorPluginView(context, this)

    val baseEnv = EditorModelHolder.obtain(context)
    val marvel = baseEnv.marvel
    private val trackOperator = baseEnv.exporter
    /**
     * `schedule()` runs `DraftSaveTask` through this runnable; it is called after each timeline or
     * enhancement change and again on entering the scope.
     */
    val editor: DebouncedRunnable = DebouncedRunnable(DraftSaveTask(this))
    private val exportReceiver = VideoExportSuccessReceiver()

    var bottomMenuDialog: Dialog? = null
    private var musicDialog: QuickMusicAddDialog? = null
    /**
     * Playback position in microseconds; `onEnterScope` shows it against the player duration when
     * the screen returns.
     */
    var playPositionUs: Long = 0
    /**
     * True when enhancement is on for the first main-track clip; it is read from the timeline in
     * `load` and changed only in the success callback of `onBack`.
     */
    internal var enhanced: Boolean = false
    /**
     * Sticky flag: once `onNextClick` or `updateEditedFlag` sets it to true, nothing in this class
     * sets it back to false.
     */
    private var hasEdited: Boolean = false

    /**
     * Set by `refreshCoverPath`: the draft's cover.jpg if that file exists, otherwise the first
     * clip's resource path.
     */
    var mCoverPath: String? = null

    // Music clips that were picked by the user or recommended; 4 is the music clip type
    private val musicClips: List<AudioClip>
        get() = trackOperator.getClipsOfType<AudioClip>(4)
            .filter { it.from == AudioClip.FROM_TYPE_3 || it.from == AudioClip.FROM_TYPE_7 }

    /**
     * One clip gives its sourceId; more than one gives the first sourceId with the count appended,
     * so three clips produce the first id followed by the suffix built around 3; no clips gives
     * null.
     */
    val musicTitle: String?
        get() {
            val clips = musicClips
            return if (clips.size == 1) {
                clips[0].sourceId
            } else if (clips.size > 1) {
                clips[0].sourceId + "等" + clips.size + "首"
            } else {
                null
            }
        }

    /**
     * Guarantees a non-empty `draftId`, which `load` relies on when it calls `draftId!!`; null and
     * empty both get the current time in milliseconds.
     */
    init {
        if (TextUtils.isEmpty(draftId)) {
            draftId = System.currentTimeMillis().toString()
        }
    }

    fun getEditCallback(): QuickEditCallback {
        return mCallback
    }

    fun getScene(): String? {
        return mScene
    }

    /**
     * Chooses by the number of picked or recommended music clips: none opens music selection with
     * the given items, one opens the edit dialog, and more than one shows the hint that offers
     * deep editing.
     */
    override fun setMusicItems(musicItems: ArrayList<MusicItemBean>?) {
        QuickEditTracker.INSTANCE.trackAudioButton(true)
        val clips = musicClips
        if (clips.isEmpty()) {
            Navigator.openMusicSelect(mContext as Activity, musicItems, true, 5)
        } else if (clips.size == 1) {
            showMusicDialog()
        } else {
            showMultiMusicHint()
        }
    }

    /**
     * Resumes the preview view, restores the progress text and title, reloads the cover path and
     * schedules a draft save.
     */
    override fun onEnterScope() {
        super.onEnterScope()
        pluginView.marvelView.onResume()
        pluginView.setPlayProgressText(playPositionUs, marvel.player.getDurationUs())
        mCallback.setTitle(musicTitle)
        refreshCoverPath()
        editor.schedule()
    }

    override fun onExitScope() {
        super.onExitScope()
        pluginView.marvelView.onPause()
        marvel.player.pause()
        pluginView.setPlayBtnRes(false)
    }

    /**
     * The button is set after the call, so it shows the player's state after the toggle.
     */
    override fun onPlayRequested() {
        if (marvel.isPlaying) {
            marvel.player.pause()
        } else {
            marvel.player.start()
        }
        pluginView.setPlayBtnRes(marvel.isPlaying)
    }

    /**
     * `updateEditedFlag` must run first, because it can turn `hasEdited` on before the branch is
     * chosen.
     */
    override fun onPreviewClick() {
        QuickEditTracker.INSTANCE.trackPublish(true, 0)
        updateEditedFlag()
        EditorModelHolder.obtain(mContext).marvel.player.pause()

        // With no edits and no enhancement, the two special scenes close the activity and every
        // other scene publishes the first clip's file directly, without exporting.
        if (!hasEdited && !enhanced) {
            if (hasUnsavedChanges()) {
                (mContext as Activity).finish()
            } else {
                val coverPath = marvel.editor.firstClipResPath
                if (coverPath != null) {
                    PublishExporter.publishVideo(mContext, coverPath)
                }
            }
        } else {
            // The player duration is in microseconds, so it is divided by 1000; for example,
            // 65,000,000 µs is checked as 65,000 ms.
            if (MediaLimitChecker.isOverDuration(marvel.player.getDurationUs() / 1000)) {
                ToastUtils.toastShowById(mContext, R.string.video_invalid_for_duration_guang)
                return
            }
            QPSession.putExtra("deepedit_video_info", PublishInfoBuilder2.buildPublishInfo(baseEnv.exporter, enhanced))
            collectMusicItems()
            // The two special scenes only export, and the broadcast receiver below finishes the
            // flow; every other scene exports and then publishes.
            PublishExporter.export(mContext, if (hasUnsavedChanges()) VideoExportType.EXPORT_ONLY else VideoExportType.EXPORT_TO_PUBLISH)
        }
    }

    /**
     * Opens deep editing with the current player id and draft id, and marks the session as edited
     * so the next preview takes the export path.
     */
    override fun onNextClick() {
        hasEdited = true
        Nav.cg(mContext).nG("native://app.example/deepedit?marvel_box_id=" + baseEnv.marvel.id + "&draft_id=" + draftId)
        QuickEditTracker.INSTANCE.trackEdit(true)
        QPSession.putParam("is_edit", "1")
    }

    /**
     * Offers saving to drafts or to the album; `ExportMenuListener` handles the choice, and
     * playback is paused before the menu opens.
     */
    override fun onCancelClick() {
        val items = ArrayList<BottomMenuView.MenuItem2>()
        items.add(BottomMenuView.MenuItem2("draft", ResourceUtil.getString(R.string.save_to_draft), false, ResourceUtil.getString(R.string.save_to_draft_subtitle), R.drawable.ic_editor_save))
        items.add(BottomMenuView.MenuItem2("album", ResourceUtil.getString(R.string.save_to_album), false, "", R.drawable.ic_save_alubm))
        val dialog = BottomMenuDialog(mContext, items, ExportMenuListener(this))
        dialog.setConfig(DialogConfig().setDimBehind(true))
        bottomMenuDialog = dialog
        marvel.player.pause()
        pluginView.setPlayBtnRes(marvel.isPlaying)
        bottomMenuDialog?.show()
        QuickEditTracker.INSTANCE.trackSave(true)
    }

    /**
     * Despite its name, this only checks the scene: it is true for "publish_pre_check" or
     * "publish_preview" and false for every other value, including null.
     */
    override fun hasUnsavedChanges(): Boolean {
        return "publish_pre_check" == mScene || "publish_preview" == mScene
    }

    /**
     * With more than one music clip it shows the hint and refuses. Otherwise it clears the stored
     * music info, then deletes the first picked or recommended clip and returns true, or returns
     * false if there is none.
     */
    override fun isMusicEnabled(): Boolean {
        if (getSelectedIndex() > 1) {
            showMultiMusicHint()
            return false
        }
        QPSession.putExtra("music_info", null)

        val audioClips = trackOperator.getClipsOfType<AudioClip>(4) ?: return false
        val clip = audioClips
            .find { it.from == AudioClip.FROM_TYPE_3 || it.from == AudioClip.FROM_TYPE_7 } ?: return false

        trackOperator.deleteClip(clip.clipId)
        return true
    }

    override fun getSelectedIndex(): Int {
        return musicClips.size
    }

    override fun isMusicPlaying(): Boolean {
        return true
    }

    /**
     * Requests the opposite of the current enhancement; `enhanced` and the callback view change
     * only when `PicEnhanceHelper` reports success, while tracking and the draft save happen right
     * away.
     */
    override fun onBack() {
        var enhance = !enhanced
        PicEnhanceHelper.setEnhance(mContext, marvel, enhance) { success ->
            if (success) {
                enhanced = enhance
                mCallback.setEnhanceView(enhanced)
            }
        }
        QuickEditTracker.INSTANCE.trackAIQualityButton(enhance)
        editor.schedule()
    }

    /**
     * `progress` is a fraction of the duration: 0.25 of 20,000,000 µs seeks to 5,000,000 µs, and
     * playback stays paused afterwards.
     */
    override fun onSeekProgress(progress: Float) {
        marvel.player.pause()
        val positionUs = (progress * marvel.player.getDurationUs()).toLong()
        pluginView.setPlayProgressText(positionUs, marvel.player.getDurationUs())
        marvel.player.seekTo(positionUs, Const.SeekFlag.SeekGoing)
        pluginView.setPlayBtnRes(false)
    }

    /**
     * A refrain end above zero turns on refrain-only use. The clip is tagged `FROM_TYPE_7`, which
     * `collectMusicItems` later reports as "algo_recommend".
     */
    override fun addMusicItem(musicItem: MusicItemBean) {
        musicItem.directUseRefrain = musicItem.refrainEndTime > 0
        insertMusicClip(musicItem.id, musicItem.audioId, musicItem.name, musicItem.duration, musicItem.filePath, musicItem.directUseRefrain, musicItem.refrainStartTime, musicItem.refrainEndTime, toWavePath(musicItem.filePath), AudioClip.FROM_TYPE_7)
        ThreadManager.postDelayed(2, MusicItemTask(this, musicItem), 100)
        val musicInfo = MusicInfo()
        musicInfo.musicId = musicItem.id
        musicInfo.audioId = musicItem.audioId
        musicInfo.vendorType = musicItem.vendorType
        QPSession.putExtra("music_info", musicInfo)
    }

    override fun getView(): View {
        return pluginView
    }

    /**
     * Reuses the draft's existing cover file when it exists; otherwise it captures a frame into
     * that path first and applies the draft only from the capture callback. `showToast` is passed
     * only to tracking.
     */
    override fun saveDraft(showToast: Boolean) {
        var coverFile = DraftManager.getInstance().getCoverFile(draftId)
        if (FileUtil2.isFileExist(coverFile)) {
            applyDraftCover(coverFile.absolutePath)
        } else {
            TimelineClipLoader.captureCover(marvel, coverFile.absolutePath) {
                applyDraftCover(coverFile.absolutePath)
            }
        }
        QuickEditTracker.INSTANCE.trackSaveDraftList(true, showToast)
    }

    /**
     * Same insertion as `addMusicItem`, but the wave path comes from the music info and the clip
     * is tagged `FROM_TYPE_3`, which is reported as "user_select".
     */
    override fun setMusicInfo(musicInfo: MusicInfo) {
        insertMusicClip(musicInfo.musicId, musicInfo.audioId, musicInfo.name, musicInfo.duration, musicInfo.filePath, musicInfo.useRefrain, musicInfo.refrainStartTime, musicInfo.refrainEndTime, musicInfo.wavePath, AudioClip.FROM_TYPE_3)
        ThreadManager.postDelayed(2, MusicInfoTask(this, musicInfo), 100)
        QPSession.putExtra("music_info", musicInfo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {}

    /**
     * The receiver registered here is unregistered in `onDestroy`; `load` runs after registration.
     */
    override fun onCreate() {
        super.onCreate()
        LocalBroadcastManager.getInstance(mContext).registerReceiver(exportReceiver, IntentFilter("action.video.export.success"))
        load()
    }

    /**
     * Undoes `load` and `onCreate`: it ends the undo session begun in `load`, releases the shared
     * holder and unregisters the export receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        pluginView.marvelView.onDestroy()
        UndoRegistry.endSession(mContext)
        baseEnv.release(mContext)
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(exportReceiver)
    }

    /**
     * Material paths take priority over the draft; `draftId!!` holds because `init` filled any
     * empty id.
     */
    private fun load() {
        val marvelView = pluginView.marvelView
        if (!materialPaths.isNullOrEmpty()) {
            marvelView.loadPaths(materialPaths)
        } else {
            marvelView.loadDraft(draftId!!)
            // A snapshot draft is loaded once: the snapshot is cleared and a new time-based id
            // replaces "snapshot", so later saves and cover lookups use the new id.
            if (draftId == "snapshot") {
                SnapShotDraftManager.clearSnapshot()
                draftId = System.currentTimeMillis().toString()
                if (mCallback.isEnhanced) {
                    onNextClick()
                }
            }
        }
        // Listeners are added before `prepare()`.
        marvelView.addListener(PlaybackProgressListener(this))
        marvelView.addListener(PreparedListener(marvelView, this))
        marvelView.addListener(CompleteListener(marvelView, this))
        marvelView.setPreviewRadius(UiStyles.PREVIEW_RADIUS.toFloat())
        marvelView.prepare()
        val mainClips = trackOperator.mainTrack.getClips()
        // The enhance view is updated only when the main track returns a clip list; an empty list
        // leaves `enhanced` false.
        if (mainClips != null) {
            if (mainClips.isNotEmpty()) {
                enhanced = PicEnhanceHelper.isEnhanceEnabled(marvel, (mainClips[0] as BaseClip).clipId)
            }
            mCallback.setEnhanceView(enhanced)
        }
        // Begins the undo session with the loaded holder, after the timeline has been set up.
        UndoRegistry.beginSession(mContext, baseEnv)
    }

    internal fun applyDraftCover(coverPath: String) {
        // Applies the JSON draft action with the cover path, then the player draft action, both
        // under `draftId`; `DraftExportListener` receives the outcome.
        marvel.applyActions(DraftExportListener(this), JsonDraftAction(draftId).setType(1).setCoverPath(coverPath), MarvelDraftAction(draftId))
    }

    /**
     * Plain text replacement, so "/a/song.mp3" becomes "/a/song_wave.txt", and a path without
     * ".mp3" comes back unchanged.
     */
    private fun toWavePath(musicPath: String): String {
        return musicPath.replace(".mp3", "_wave.txt")
    }

    private fun insertMusicClip(
        musicId: String?,
        audioId: String?,
        name: String?,
        durationMs: Long,
        filePath: String?,
        useRefrain: Boolean,
        refrainStartMs: Long,
        refrainEndMs: Long,
        wavePath: String?,
        from: Int
    ) {
        // Times arrive in milliseconds and become microseconds. A refrain from 10,000 to 40,000 ms
        // gives a 30,000,000 µs clip starting at 10,000,000 µs in the source; without the refrain,
        // a 180,000 ms track gives 180,000,000 µs starting at 0.
        val clipDurationUs = if (useRefrain) (refrainEndMs - refrainStartMs) * 1000 else 1000 * durationMs
        val sourceStartUs = if (useRefrain) 1000 * refrainStartMs else 0L
        // Only one music clip is kept, so the old ones are removed first
        val oldClips = baseEnv.exporter.getClipsOfType<AudioClip>(4)
        for (oldClip in oldClips) {
            baseEnv.exporter.deleteClip(oldClip.clipId)
        }
        // The clip is placed at timeline start 0, and the full source length is passed separately
        // from the clip length.
        val clipId = AudioClipHelper.addAudioFromPath(baseEnv.exporter, musicId, audioId, filePath, name, 0L, clipDurationUs, durationMs * 1000, sourceStartUs, from)
        val audioClip = baseEnv.exporter.findClip<AudioClip>(clipId)
        audioClip?.wavePath = wavePath
        // The wave-path extra is stored on the player's editor only when a clip id came back.
        if (!TextUtils.isEmpty(clipId)) {
            baseEnv.marvel.editor.setClipExtra(clipId, "qinpai_qn_music_wave_path", wavePath)
            baseEnv.exporter.seekTo(4L)
        }
        // Playback restarts from the beginning so the new music is heard at once; the title,
        // button and draft save are then refreshed.
        baseEnv.marvel.player.seekTo(0L, Const.SeekFlag.SeekGoing)
        baseEnv.marvel.player.start()
        mCallback.setTitle(musicTitle)
        pluginView.setPlayBtnRes(true)
        editor.schedule()
    }

    private fun refreshCoverPath() {
        mCoverPath = marvel.editor.firstClipResPath
        val draftDir = DraftManager.getInstance().draftRootDir + draftId
        val coverFile = File(draftDir, "cover.jpg")
        if (coverFile.exists()) {
            mCoverPath = coverFile.absolutePath
        }
    }

    /**
     * A new dialog is created only when none exists or the old one is hidden; `refreshData` runs
     * in both cases.
     */
    fun showMusicDialog() {
        if (musicDialog == null || !musicDialog!!.isShowing) {
            val dialog = QuickMusicAddDialog(mContext, baseEnv)
            dialog.setOnDismissListener(DismissListener(this))
            musicDialog = dialog
            musicDialog?.show()
            QuickEditTracker.INSTANCE.trackAudioEdit()
        }
        musicDialog?.refreshData()
    }

    /**
     * Cancel does nothing; the confirm button goes to deep editing through `onNextClick`.
     */
    private fun showMultiMusicHint() {
        val dialog = HintDialogManager.createHintDialog(mContext)
        val config = HintDialogConfigFactory.createConfig(
            dialog,
            "",
            ResourceUtil.getString(R.string.multi_music_msg),
            ResourceUtil.getString(R.string.cancel),
            ResourceUtil.getString(R.string.go_edit),
            View.OnClickListener { },
            View.OnClickListener {
                onNextClick()
            }
        )
        HintDialogManager.applyConfig(dialog, config)
        dialog.show()
    }

    /**
     * Stays true once `hasEdited` is set; otherwise it is false only when the main track has at
     * most one clip and there are no type-4 audio clips.
     */
    private fun updateEditedFlag(): Boolean {
        var edited = true
        if (!hasEdited) {
            if (trackOperator.mainTrack.getClips().size <= 1) {
                if (trackOperator.getClipsOfType<AudioClip>(4).isEmpty()) {
                    edited = false
                }
            }
        }
        hasEdited = edited
        return hasEdited
    }

    /**
     * Converts microseconds back to milliseconds: a start of 10,000,000 µs and a duration of
     * 30,000,000 µs report a refrain of 10,000 to 40,000 ms.
     */
    private fun collectMusicItems() {
        val result = ArrayList<MusicItemBean>()
        val musics = musicClips
        for (item in musics) {
            val musicItemBean = MusicItemBean()
            musicItemBean.refrainStartTime = item.sourceStartUs / 1000
            musicItemBean.refrainEndTime = (item.sourceStartUs + item.durationUs) / 1000
            musicItemBean.audioId = item.audioId
            musicItemBean.id = item.tid
            musicItemBean.dataFrom = if (item.from == AudioClip.FROM_TYPE_7) "algo_recommend" else "user_select"
            result.add(musicItemBean)
        }
        AudioClipHelper.reportAudioStats(result)
    }

    /**
     * Listens for export success on the local broadcast manager; it is registered in `onCreate`
     * and unregistered in `onDestroy`.
     */
    inner class VideoExportSuccessReceiver : BroadcastReceiver() {
        internal val presenter: VideoEditorPluginPresenter
            get() = this@VideoEditorPluginPresenter

        override fun onReceive(context: Context, intent: Intent) {
            // The snapshot is cleared for every broadcast this receiver gets, before the action
            // and scene are checked.
            SnapShotDraftManager.clearSnapshot()
            if (intent.action == "action.video.export.success" && hasUnsavedChanges()) {
                val videoPath = intent.getStringExtra("videoPath")
                // Pre-check forwards the exported path in a save broadcast and closes the
                // activity; the preview scene instead builds a cover asynchronously, and
                // `ExportSuccessCallback` continues from there.
                if (getScene() == "publish_pre_check") {
                    val broadcastManager = LocalBroadcastManager.getInstance(mContext)
                    val saveIntent = Intent("action.publish.audit.modify.save")
                    saveIntent.putExtra("video_path", videoPath)
                    broadcastManager.sendBroadcast(saveIntent)
                    (mContext as Activity).finish()
                } else {
                    PublishHelper.genCoverAsync(videoPath, ExportSuccessCallback(this, videoPath))
                }
            }
        }
    }

    companion object
}
