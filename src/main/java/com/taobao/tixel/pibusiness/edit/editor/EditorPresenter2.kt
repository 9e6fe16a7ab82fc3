/*
 * Presenter for the edit timeline. It connects an EditorView (the track and thumbnail UI), the
 * TrackManager held by the model holder (clip data plus a change mask), and an EditorView2 host
 * that owns the edit state and playback. Gestures arrive through the EditorView.Callback
 * overrides. These change clips through TrackManager or the marvel editor, often inside named
 * UndoRegistry transactions, and then call refreshTrackView or refreshTrackData. Those refreshers
 * read the change mask to decide what to redraw, and then clear it through commitChanges. Music
 * recommendation is optional: it is created in onCreate only when remote config allows it, and its
 * ready events feed addMusic.
 */
package com.taobao.tixel.pibusiness.edit.editor

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import com.alibaba.marvel.Const
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.bridge.ActionNames
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pibusiness.common.dialog.hint.HintDialogConfigFactory
import com.taobao.tixel.pibusiness.common.dialog.hint.HintDialogManager
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.cover.CoverProjectUtils
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.ProtoTags
import com.taobao.tixel.pibusiness.edit.editor.view.EditorDimens
import com.taobao.tixel.pibusiness.edit.editor.view.EditorView
import com.taobao.tixel.pibusiness.edit.editor.view.ThumbView
import com.taobao.tixel.pibusiness.edit.muscirecommend.MusicRecommendComponent
import com.taobao.tixel.pibusiness.edit.sort.ClipSortDialog
import com.taobao.tixel.pibusiness.select.base.SelectConfig
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.ui.Initializable
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.VideoUtils
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.style.ViewUtils
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.model.audio.AudioTrackEditor
import com.taobao.tixel.pimarvel.model.audio.AudioClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.base.TimelineClipLoader
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClipHelper
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.track.BaseClipTrack
import com.taobao.tixel.pimarvel.model.word.WordModel
import com.taobao.tixel.pimarvel.thumbnail.Frame
import com.taobao.tixel.pimarvel.thumbnail.Segment
import com.taobao.tixel.pimarvel.track.TrackManager
import com.taobao.tixel.pimarvel.callback.BitmapCallback
import com.taobao.tixel.pimarvel.undo.UndoRegistry
import java.io.File
import java.io.IOException

/**
 * Acts as three listeners at once. EditorView.Callback receives track gestures,
 * MusicRecommendListener receives recommendation events, and BitmapCallback receives frames once
 * initData registers this presenter on the main track.
 */
class EditorPresenter2(context: Context, private val baseEnv: EditorModelHolder, private var draftName: String?) : BasePresenter2(context), EditorView.Callback, MusicRecommendComponent.MusicRecommendListener, BitmapCallback {

    /**
     * Stays null when remote config disables recommendation, so every use goes through a safe call
     * and recommendList3 then yields null.
     */
    private var musicRecommend: MusicRecommendComponent? = null

    /**
     * Set by loadCover on each onEnterScope and read from outside through getCoverPath.
     */
    private var mCoverPath: String? = null

    /**
     * 100,000 µs, that is 0.1 s. Divided by frameRate, it gives the step used by the edge
     * auto-scroll in resolveTrackIndex and resolveClipIndex.
     */
    private val defaultDurationUs = 100000L
    /**
     * The view is built with this presenter as its callback, so its gestures land in the overrides
     * below; getView returns it.
     */
    private val editorView: EditorView = EditorView(context, this)
    /**
     * All clip lookups, moves, seeks and the change mask read by the refresh methods go through
     * this object.
     */
    private val operatorManager: TrackManager = baseEnv.exporter
    /**
     * The cast runs at construction, so building this presenter throws unless objectMap holds an
     * EditorView2 under "EditCallBack".
     */
    private val editCallback: EditorView2 = baseEnv.extras["EditCallBack"] as EditorView2
    /**
     * Used directly for clip source times, player seeks and switching between the main project and
     * sub-projects.
     */
    private val marvel: MarvelBox = baseEnv.marvel
    /**
     * Only cancelDelayedTaskNow touches this runner, by calling its schedule().
     */
    private val taskRunner = DebouncedRunnable(SnapshotSaveTask(this))

    /**
     * Read from the host on every access, so it is never stale but also never cached.
     */
    private val currentState: Int
        get() = editCallback.currentState

    /**
     * Maps the field index of the host state to a track-type bit: 2 gives 4, 3 gives 8, 5 gives
     * 16, and anything else gives 2.
     */
    private val stateMask: Int
        get() {
            when (ProtoTags.TagUtils.getFieldIndex(editCallback.currentState)) {
                2 -> return 4
                3 -> return 8
                5 -> return 16
                else -> return 2
            }
        }

    /**
     * Null whenever the recommendation component was never created.
     */
    val recommendList3: ArrayList<MusicItemBean>?
        get() = if (musicRecommend != null) musicRecommend!!.recommendList else null

    /**
     * The null check makes repeated calls create, show and start the component only once. It is
     * placed in host panel slot 2 before performCreate runs.
     */
    private fun initMusicRecommend() {
        if (!RemoteConfig2.isMusicRecommendEnabled()) {
            return
        }

        if (musicRecommend == null) {
            musicRecommend = MusicRecommendComponent(mContext, true, this)
            editCallback.showPanel(2, musicRecommend)
            musicRecommend?.performCreate()
        }
    }

    /**
     * Builds one Segment per main-track clip and passes them to the view together with the
     * timeline end and fps. Clips whose thumbnail list is null or empty are skipped, so the view
     * can get fewer segments than there are clips.
     */
    private fun refreshClipList() {
        val clips = (operatorManager.mainTrack.clips as List<AudioClip>)
        val clipThumbs = ArrayList<Segment>()
        for (clip in clips) {
            val frames = operatorManager.mainTrack.buildThumbnailList(clip) as List<Frame>?
            if (frames == null || frames.isEmpty()) {
                continue
            }
            val segment = createTrackItem(clip.startTimeUs, clip.endTimeUs, frames)
            // The segment's dirty flag mirrors the clip's selection state.
            segment.dirty = clip.isSelected
            val material = clip.getMaterial()
            // A clip with no material gets an offset of 0.
            segment.startOffset = material?.mDurationUs ?: 0L
            clipThumbs.add(segment)
        }

        editorView.setClipThumbs(clipThumbs, operatorManager.endTime, frameRate)
    }

    /**
     * Wraps a time range and its frames into a Segment.
     */
    private fun createTrackItem(startUs: Long, endUs: Long, frames: List<Frame>): Segment {
        val segment = Segment(startUs, endUs)
        segment.setFrames(frames)
        return segment
    }

    /**
     * Clears all covers first, so with zero or one clip the view is left with no transition
     * markers.
     */
    private fun updateClipTransitions() {
        editorView.clearTrackCover()
        val clips = (operatorManager.mainTrack.clips as List<AudioClip>)
        if (clips.size <= 1) {
            return
        }
        // Adds one marker per adjacent pair, so n clips give n-1 markers, each keyed by the
        // earlier clip's id.
        for (i in 1 until clips.size) {
            // 相邻两个片段都未选中
            val bothUnselected = !clips[i].isSelected && !clips[i - 1].isSelected
            val material = clips[i - 1].material
            val duration = material?.mDurationUs ?: 0L
            // Places the marker as a fraction of the timeline: the next clip's start plus half the
            // earlier clip's material duration. For example, a start of 4,000,000, a material
            // duration of 1,000,000 and an endTime of 10,000,000 give 0.45.
            val position = (clips[i].startTimeUs + duration / 2) * 1.0f / operatorManager.endTime
            editorView.addSoundTrack(clips[i - 1].clipId, bothUnselected, material != null, clips[i - 1].isMuted, position)
        }
    }

    /**
     * Does nothing when recommendation is disabled.
     */
    fun bindMusicView(mViewById: View?) {
        musicRecommend?.showEntry(mViewById)
    }

    override fun getView(): View {
        return editorView
    }

    /**
     * Width of the whole timeline: endTime × THUMB_SIZE × fps / 1,000,000. A 10 s timeline at fps
     * 2 gives 20 × THUMB_SIZE. resolveClipIndex compares it against screen width.
     */
    private val frameWidth: Int
        get() {
            val duration = operatorManager.endTime * ThumbView.THUMB_SIZE
            return (duration * operatorManager.mainTrack.fps / 1000000L).toInt()
        }

    /**
     * The main track's fps, which onZoomChanged rewrites. Every conversion between time and width
     * below changes with zoom.
     */
    private val frameRate: Float
        get() {
            return operatorManager.mainTrack.fps
        }

    /**
     * Maps the zoom stretch factor to fps. Values above 1 grow linearly, so 1 gives 1, 2 gives
     * 15.5 and 3 gives 30. Results are capped at 30, so 4 (giving 44.5) becomes 30. Values below 1
     * pass through unchanged.
     */
    private fun clampFps(stretchFactor: Float): Float {
        var fps = stretchFactor
        if (fps > 1f) {
            fps = fps * 14.5f - 13.5f
        } else if (!(fps < 1f)) {
            fps = 1.0f
        }
        return if (fps > 30.0f) 30.0f else fps
    }

    /**
     * Moves only the model playhead and the view indicator. The host player is not told;
     * seekToFraction adds that step.
     */
    fun scrollToFraction(fraction: Float) {
        operatorManager.seekToRatio(fraction)
        editorView.setPlayPosition(fraction)
    }

    /**
     * Converts the fraction to absolute time: 0.25 of 8,000,000 µs gives 2,000,000. It seeks the
     * host there, pauses, and rescales the track only when AudioClipHelper is enabled.
     */
    fun seekToFraction(fraction: Float) {
        scrollToFraction(fraction)
        val absoluteTime = (operatorManager.endTime * fraction).toLong()
        editCallback.seekToStart(absoluteTime)
        editCallback.setPlaying(false)
        if (AudioClipHelper.enabled) {
            editorView.setTrackScale(operatorManager.timeline, fraction)
        }
    }

    /**
     * Updates the view indicator only. For example, 3,000,000 µs on a 12,000,000 µs timeline gives
     * 0.25.
     */
    fun scrollToTime(timeUs: Long) {
        editorView.setPlayPosition((timeUs * 1.0f) / operatorManager.endTime)
    }

    /**
     * The track type is passed to the view unchanged as its selected index.
     */
    fun scrollTrackBy(trackType: Int) {
        editorView.setSelectedIndex(trackType)
    }

    /**
     * Uses the first clip's resource path unless the draft already has a cover.jpg. The result
     * goes to setSoundName.
     */
    private fun loadCover() {
        mCoverPath = marvel.editor.firstClipResPath

        // Joins the draft root and draftName by plain string concatenation, so a null draftName
        // becomes the text "null" in the path.
        val file = File(DraftManager.getInstance().getDraftRootDir() + draftName, "cover.jpg")
        if (file.exists()) {
            mCoverPath = file.absolutePath
        }

        editorView.setSoundName(mCoverPath)
    }

    /**
     * Intentionally empty; the list is read on demand through recommendList3.
     */
    override fun onMusicListReady() {}

    /**
     * Clears the change mask so the next refresh sees only new changes. Every refresh path ends
     * here.
     */
    private fun commitChanges() {
        operatorManager.clearChangeMask()
    }

    /**
     * initData runs first so that the frame callback and the first track drawing exist before
     * recommendation starts.
     */
    override fun onCreate() {
        super.onCreate()
        initData()
        initMusicRecommend()
    }

    /**
     * Tears down the recommendation component after the base class.
     */
    override fun onDestroy() {
        super.onDestroy()
        musicRecommend?.performDestroy()
    }

    /**
     * State 0 rebuilds the whole track view and collapses the divider. States 17, 25 and 41 open
     * the edit view for track types 4, 8 or 16 and expand the divider. States 18, 26 and 42 only
     * update that track. Every branch clears the mask before returning.
     */
    fun onStateChanged(edit: Int) {
        if (edit == 0) {
            editorView.addTrack(operatorManager.timeline)
            editorView.resumeTrackCover()
            editorView.setDividerExpanded(false)
            editorView.updateSelection(operatorManager.timeline)
            editorView.setTrack(operatorManager.timeline)
            updateClipTransitions()
            // 256 is 0x100, one of the bits refreshTrackView tests to rebuild the clip list.
            operatorManager.seekTo(256L)
            refreshTrackView()
        } else {
            // toTrackType maps each of these three states to its track type: 17 to 4, 25 to 8, 41
            // to 16.
            if (edit == 17 || edit == 25 || edit == 41) {
                operatorManager.hasChanges()
                editorView.updateSelection(operatorManager.timeline)
                editorView.pauseTrackCover()
                editorView.updateTrack(toTrackType(edit), operatorManager.timeline)
                editorView.setDividerExpanded(true)
            } else if (edit == 18 || edit == 26 || edit == 42) {
                editorView.pauseTrackCover()
                editorView.updateTrack(toTrackType(edit), operatorManager.timeline)
                commitChanges()
                return
            }
        }
        commitChanges()

    }

    /**
     * Reloads the cover each time the scope is entered, because changeCover can replace the
     * draft's cover file in between.
     */
    override fun onEnterScope() {
        super.onEnterScope()
        loadCover()
    }

    /**
     * Recommendation bubbles are anchored to the host tab at index 2.
     */
    override fun getBubbleEntryView(): View {
        return editCallback.getTabView(2)
    }

    /**
     * Uses the trim end as the flag duration and a source start of 0, so the clip begins at the
     * top of the file.
     */
    fun addMusic(musicId: String?, musicType: String?, musicPath: String?, name: String?, trimInUs: Long, trimOutUs: Long, fromType: Int) {
        addMusic(musicId, musicType, musicPath, name, trimInUs, trimOutUs, trimOutUs, 0, fromType)
    }

    /**
     * Work happens inside the "AddMusic" transaction. If no clip id comes back, the transaction is
     * cancelled and neither the state nor the waveform is touched.
     */
    fun addMusic(musicId: String?, musicType: String?, musicPath: String?, name: String?, trimInUs: Long, trimOutUs: Long, flagDurationUs: Long, sourceStartTimeUs: Long, fromType: Int) {
        UndoRegistry.startTransaction("AddMusic")

        val musicClipId = AudioClipHelper.addAudioFromPath(operatorManager, musicId, musicType, musicPath, name, trimInUs, trimOutUs, flagDurationUs, sourceStartTimeUs, fromType)
        if (TextUtils.isEmpty(musicClipId)) {
            UndoRegistry.cancelTransaction("AddMusic")
            return
        }

        UndoRegistry.commitSession("AddMusic", ResourceUtil.getString(R.string.add_audio))

        // Moves the host into state 18 only after the undo entry is committed.
        editCallback.setState(18)

        prepareMusic(musicClipId, musicPath)
    }

    /**
     * Hands the path and new clip id to an AudioWaveCallback bound to this presenter.
     */
    fun prepareMusic(musicClipId: String?, musicPath: String?) {
        TimelineClipLoader.loadWaveform(musicPath, AudioWaveCallback(this, musicClipId))
    }

    /**
     * Does nothing when no track is selected. Otherwise the resource change is one undo entry, and
     * all thumbnails are rebuilt afterwards.
     */
    fun replaceClip(id: String?, startUs: Long, endUs: Long) {
        val audioTrackBinding = operatorManager.getSelectedTrack<BaseClipTrack<*, *>>() as AudioTrackEditor?
        if (audioTrackBinding != null) {
            UndoRegistry.startTransaction("ReplaceMainClip")
            audioTrackBinding.changeSelectedClipRes(id, startUs, endUs)
            UndoRegistry.commitSession("ReplaceMainClip", ResourceUtil.getString(R.string.replace))
            operatorManager.mainTrack.createAllThumbnails()
        }
    }

    /**
     * Registers this presenter for thumbnail frames before the first refresh, so frames produced
     * by that refresh reach onFrameReady.
     */
    private fun initData() {
        operatorManager.mainTrack.setCallback(this)//设置裁剪回调
        refreshTrackView()
        refreshTrackData()
    }

    /**
     * Works in tiers. Any bit among 0x2, 0x4, 0x10, 0x20, 0x40, 0x80, 0x1000, 0x4000 or 0x8000
     * triggers a full rebuild and returns. Otherwise the remaining groups below can all apply
     * together. A mask of 0 only commits.
     */
    fun refreshTrackView() {
        val mask = operatorManager.changeMask
        if (mask and 2L > 0 || mask and 4L > 0 || mask and 0x10L > 0 || mask and 0x80L > 0 || mask and 0x40L > 0 || mask and 0x1000L > 0 || mask and 0x20L > 0 || mask and 0x4000L > 0 || mask and 0x8000L > 0) {
            editorView.setScrollViewWidth(operatorManager.startTime, operatorManager.endTime, frameRate)
            refreshClipList()
            updateClipTransitions()
            editorView.setTrack(operatorManager.timeline)
            editorView.updateSelection(operatorManager.timeline)
            editorView.setSoundState(operatorManager.mainTrack.isAudible)
            commitChanges()
            return
        }
        // Sound-state bits. For example, mask 0x300 runs this block and also the next one.
        if (mask and 0x200L > 0 || mask and 0x400L > 0) {
            editorView.setSoundState(operatorManager.mainTrack.isAudible)
            editorView.setTrack(operatorManager.timeline)
        }

        // Bits that rebuild the clip list and its transitions without resizing the scroll area.
        if (mask and 0x100L > 0 || mask and 8L > 0 || mask and 0x2000L > 0) {
            refreshClipList()
            updateClipTransitions()
            editorView.updateSelection(operatorManager.timeline)
            editorView.setTrack(operatorManager.timeline)
        }

        // This bit resets only the track drawing.
        if (mask and 0x10000L > 0) {
            editorView.setTrack(operatorManager.timeline)
        }
        commitChanges()
    }

    /**
     * When both bits are set, the update branch wins over the insert.
     */
    fun refreshTrackData() {
        val mask = operatorManager.changeMask

        // In state 0 the track is first added to the view.
        if (editCallback.currentState == 0) {
            editorView.addTrack(operatorManager.timeline)
        }

        val state = editCallback.currentState
        // The track type comes from the current host state through toTrackType.
        if (mask and 0x4000000L > 0) {
            editorView.updateTrack(toTrackType(state), operatorManager.timeline)
        } else if (mask and 0x8000000L > 0) {
            editorView.insertTrack(toTrackType(state), operatorManager.timeline)
        }
        commitChanges()
    }

    /**
     * 25 and 26 give 8; 41 and 42 give 16. Every other state, including 17 and 18, gives 4.
     */
    private fun toTrackType(edit: Int): Int {
        var kind = 4
        if (edit == 25 || edit == 26) {
            kind = 8
        } else if (edit == 41 || edit == 42) {
            kind = 16
        }
        return kind
    }

    /**
     * Same as seekToFraction except that the view indicator and the track scale are left alone.
     */
    override fun onSeekStart(seekPosition: Float) {
        operatorManager.seekToRatio(seekPosition)
        val absoluteTime = (seekPosition * operatorManager.endTime).toLong()
        editCallback.seekToStart(absoluteTime)
        editCallback.setPlaying(false)
    }

    /**
     * Converts the fraction to absolute time and selects the main clip there. Nothing changes
     * beyond hasChanges when no clip covers that time.
     */
    override fun onScrollLeft(zoomFactor: Float) {
        val absoluteTime = (operatorManager.endTime * zoomFactor).toLong()
        operatorManager.hasChanges()
        val newSelectedId = operatorManager.mainTrack.selectClipAt(absoluteTime)
        if (newSelectedId != null) {
            refreshTrackView()
            // 67108864 is 0x4000000, the bit refreshTrackData tests for updating a track. The host
            // then moves to state 9.
            operatorManager.seekTo(67108864L)
            editCallback.setState(9)
        }
    }

    /**
     * Opens the clip sort dialog; the factor is ignored.
     */
    override fun onScrollRight(zoomFactor: Float) {
        ClipSortDialog(mContext, baseEnv).show()
    }

    /**
     * The new fps changes frameWidth, so the full rebuild must happen after the fps is assigned.
     */
    override fun onZoomChanged(stretchFactor: Float) {
        val zoom = clampFps(stretchFactor)
        operatorManager.mainTrack.fps = zoom

        // 2 is one of refreshTrackView's full-rebuild bits.
        operatorManager.seekTo(2L)
        refreshTrackView()

        // Uses 0x2000000 when stateMask is 2, and 0x8000000 (refreshTrackData's insert bit)
        // otherwise.
        val maskTrack = if (stateMask == 2)
            33554432L
        else
            134217728L
        operatorManager.seekTo(maskTrack)
        editCallback.hideMusicPanel()
        scrollToTime(operatorManager.duration)
    }

    /**
     * Ignored in state 0. The local currentState shadows the property and is read again from the
     * host.
     */
    override fun onTrackClick() {
        if (currentState != 0) {
            operatorManager.hasChanges()
            val currentState = editCallback.currentState
            // State 9 is set by onScrollLeft. 8192 is 0x2000, which makes refreshTrackView rebuild
            // the clip list before the host is reset.
            if (currentState == 9) {
                operatorManager.seekTo(8192L)
                refreshTrackView()
            }
            editCallback.reset()
        }
    }

    /**
     * Only stops preview playback; the list itself is not reloaded.
     */
    fun refreshMusicRecommend() {
        musicRecommend?.stopPlayback()
    }

    /**
     * Pauses the editor so the preview and the timeline do not play at once.
     */
    override fun onRecommendPlayStart() {
        editCallback.setPlaying(false)
    }

    /**
     * Bean times are in ms and are multiplied by 1000 to give µs.
     */
    override fun onMusicResourceReady(musicItemBean: MusicItemBean) {
        if (musicItemBean.refrainEndTime > 0) {
            // With a refrain of 20,000–35,000 ms in a 60,000 ms track, this gives trimOut
            // 15,000,000, flag duration 60,000,000 and source start 20,000,000.
            addMusic(musicItemBean.id, musicItemBean.audioId, musicItemBean.filePath, musicItemBean.name,
                    0, musicItemBean.refrainEndTime * 1000L - musicItemBean.refrainStartTime * 1000L,
                    musicItemBean.duration * 1000L, musicItemBean.refrainStartTime * 1000L, com.taobao.tixel.pimarvel.model.audiotrack.AudioClip.FROM_TYPE_7)
        } else {
            addMusic(musicItemBean.id, musicItemBean.audioId, musicItemBean.filePath, musicItemBean.name,
                    0, musicItemBean.duration * 1000, com.taobao.tixel.pimarvel.model.audiotrack.AudioClip.FROM_TYPE_7)
        }
    }

    /**
     * 添加素材入口
     */
    override fun onAddClicked() {

        // An initializer registered for the append-media action replaces the built-in picker. The
        // picker opens with multi-select, no camera and the value 2. The tracking event fires on
        // both paths.
        val custom = ConfigRegistry.getConfig().findInitializable(ActionNames.INSTANCE.actionEditAppendMedia) as Initializable?
        if (custom != null) {
            custom.initialize(mContext)
        } else {
            Navigator.openMediaSelect(mContext, SelectConfig()
                    .setSupportMultiChoose(true)
                    .setShowCamera(false)
                    .setShowAlbumTitle(true),
                    2)
        }

        EditTracker.clickAddVideo()
    }

    /**
     * Opens the "ClipDrag" transaction. onSelectionToggle or onTouchStateChanged commits it, and
     * onSelectionToggle(false) cancels it.
     */
    override fun onCoverClick() {
        UndoRegistry.startTransaction("ClipDrag")
    }

    /**
     * Pauses playback and flips the mute state of every main-track clip. It updates the sound
     * icon, tracking event and toast to match, then refreshes.
     */
    override fun onDragStart() {
        editCallback.setPlaying(false)
        val messageRes: Int
        if (operatorManager.mainTrack.isAudible) {
            operatorManager.mainTrack.setMuteAll(true)
            editorView.setSoundState(false)
            EditTracker.clickMuteVideo()
            messageRes = R.string.main_sound_close_msg
        } else {
            operatorManager.mainTrack.setMuteAll(false)
            editorView.setSoundState(true)
            EditTracker.clickUnmuteVideo()
            messageRes = R.string.main_sound_open_msg
        }
        ToastUtils.toastShow(mContext, messageRes)
        refreshTrackView()
    }

    /**
     * Moves the clip so it starts at value × endTime and keeps its duration. For example, 0.5 of
     * 20,000,000 with a 3,000,000 µs clip gives 10,000,000–13,000,000. Unknown ids are ignored.
     */
    override fun onClipValueChanged(clipId: String?, value: Double, type: Int) {
        val clip = operatorManager.findClip<BaseClip>(clipId)
        if (clip != null) {
            val trackIndex = operatorManager.getTrackIndex(clip.clipId)
            val destClipStartTime = (value * operatorManager.endTime).toLong()
            val destClipEndTime = destClipStartTime + clip.durationUs
            operatorManager.moveClip(clipId, trackIndex, type, destClipStartTime, destClipEndTime)
            operatorManager.seekTo(67108864L)
            refreshTrackData()
        }
    }

    /**
     * Returns the crop result as is. Data is refreshed only when the crop succeeded and stateMask
     * equals 128.
     */
    override fun onClipRangeChanged(clipId: String?, startValue: Double, endValue: Double, isLeft: Boolean): Boolean {
        val status = operatorManager.updateClipCrop(clipId, startValue, endValue, isLeft)
        if (status && stateMask == 128) {
            operatorManager.seekTo(67108864L)
            refreshTrackData()
        }
        return status
    }

    /**
     * When musicRecommend is null the safe call skips evaluating frame!!, so a null frame only
     * throws if the component exists.
     */
    override fun onFrameReady(frame: Bitmap?) {
        musicRecommend?.cacheFrame(frame!!)
        refreshClipList()
    }

    /**
     * At the start of a drag, the pending "ClipDrag" session is committed and a ClipBoundaryTask
     * for the selected clip is posted with delay 100. Any other toggle cancels the transaction.
     */
    override fun onSelectionToggle(isStart: Boolean, isLeft: Boolean) {
        if (isStart) {
            UndoRegistry.commitSession("ClipDrag", ResourceUtil.getString(R.string.change_time))
            val clip = operatorManager.getSelectedClip<BaseClip>()
            if (clip != null) {
                ThreadManager.postDelayed(2, ClipBoundaryTask(clip, this@EditorPresenter2, isLeft), 100)
            }
        } else {
            UndoRegistry.cancelTransaction("ClipDrag")
        }
    }

    /**
     * Touching track type 4 when it has no clips only enters state 17.
     */
    override fun onTrackTouch(position: Int, touchTime: Float) {
        if (position == 4 && operatorManager.getClipsOfType<BaseClip>(4).isEmpty()) {
            editCallback.setState(17)
            return
        }

        // Enters the edit state for the touched track type first.
        switchEditState(position)

        // A touchTime of 0 or less skips the clip lookup. Otherwise the fraction is turned into
        // absolute time on that track.
        if (touchTime > 0) {
            val realTime = (touchTime * operatorManager.endTime).toLong()
            val clip = operatorManager.findClipAt(position, realTime)
            if (clip != null) {
                removeClip(clip.clipId)
            }
        }
    }

    /**
     * The inverse of toTrackType for the entry states. Any other type leaves the state unchanged.
     */
    private fun switchEditState(position: Int) {
        when (position) {
            4 -> editCallback.setState(17)
            8 -> editCallback.setState(25)
            16 -> editCallback.setState(41)
        }
    }

    // 裁剪时拖到边缘自动滚动
    override fun resolveTrackIndex(direction: Int): Int {
        // Direction 1 always returns 0, so below isLeft can only be true for direction 2.
        if (direction == 1) {
            return 0
        }
        // Converts a 0.1 s step into width units. Note that frameRate divides twice: once before
        // the truncation to Long and once after.
        var offset = ((defaultDurationUs / frameRate).toLong() / frameRate * frameWidth / operatorManager.endTime).toInt()
        // Directions 2 and 3 move the edge earlier, so the offset is negative.
        if (direction == 3 || direction == 2) {
            offset = -offset
        }
        val isLeft = direction == 1 || direction == 2
        // onSeekRequest does the actual trim. The toolbar item gets the offset negated for left
        // trims.
        val trimmed = onSeekRequest(isLeft, offset)
        if (trimmed) {
            editCallback.showToolbarItem(if (isLeft) -offset else offset)
        }
        // A rejected trim reports no movement.
        return if (trimmed) offset else 0
    }

    /**
     * Applies only to a selected clip longer than 0.1 s. Directions 1 and 2 move its start edge
     * and 3 and 4 move its end edge; 1 and 3 move earlier and 2 and 4 move later.
     */
    override fun resolveClipIndex(direction: Int): Int {
        val clip = operatorManager.getSelectedClip<BaseClip>()
        // An edge already at the timeline start (for 1 or 2) or end (for 3 or 4) cannot move
        // further.
        if (clip != null && clip.endTimeUs - clip.startTimeUs > 100000L) {
            if ((direction == 1 || direction == 2) && clip.startTimeUs <= 0L) {
                return 0
            }
            if ((direction == 3 || direction == 4) && clip.endTimeUs >= operatorManager.endTime) {
                return 0
            }
            // 半屏宽度(去掉轨道起始偏移)对应的时长
            val halfScreenUs = (UiStyles.screenWidth / 2 - EditorDimens.trackPadding) * operatorManager.endTime / frameWidth
            val anchorUs = if (direction != 1 && direction != 2) clip.endTimeUs else clip.startTimeUs
            val stepUs = (defaultDurationUs / frameRate).toLong()
            var targetUs: Long
            // Later moves are clamped to endTime and earlier moves to 0. The scroll position is
            // then set half a screen away from the target.
            if (direction != 1 && direction != 3) {
                targetUs = anchorUs + stepUs
                if (targetUs > operatorManager.endTime) {
                    targetUs = operatorManager.endTime
                }
                operatorManager.setPosition(targetUs - halfScreenUs)
            } else {
                targetUs = anchorUs - stepUs
                if (targetUs < 0L) {
                    targetUs = 0L
                }
                operatorManager.setPosition(halfScreenUs + targetUs)
            }
            val isLeft = direction == 1 || direction == 2
            val startValue: Float
            val endValue: Float
            // Builds the new normalized range, keeping the edge that is not being moved.
            if (direction != 1 && direction != 2) {
                startValue = clip.startTimeUs * 1.0f / operatorManager.endTime
                endValue = targetUs * 1.0f / operatorManager.endTime
            } else {
                startValue = targetUs * 1.0f / operatorManager.endTime
                endValue = clip.endTimeUs * 1.0f / operatorManager.endTime
            }
            // On a successful crop, the step in width units is negated for directions 1 and 3. The
            // host seeks to the target and the offset's magnitude is returned.
            if (onClipRangeChanged(clip.clipId, startValue.toDouble(), endValue.toDouble(), isLeft)) {
                var offset = (stepUs * frameWidth / operatorManager.endTime).toInt()
                if (direction == 1 || direction == 3) {
                    offset = -offset
                }
                editCallback.seekToStart(targetUs)
                editCallback.showToolbarItem(offset)
                return Math.abs(offset)
            }
        }
        return 0
    }

    /**
     * Pauses, then trims the selected main clip by a width offset. Returns false when nothing is
     * selected or the trim is rejected.
     */
    override fun onSeekRequest(isLeft: Boolean, offset: Int): Boolean {
        editCallback.setPlaying(false)
        val clip = operatorManager.mainTrack.selectedClip as AudioClip?
        if (clip != null) {
            // Converts width to µs. With THUMB_SIZE × frameRate = 100, an offset of 50 gives
            // 500,000 µs.
            val deltaUs = (offset * 1000000L / (ThumbView.THUMB_SIZE * frameRate)).toLong()
            // Offsets too small to give a whole µs are rejected.
            if (deltaUs == 0L) {
                return false
            }
            // Rejected if the source start would go below 0 or the clip would become shorter than
            // 100,000 µs. Otherwise the source start and the timeline start both shift by deltaUs.
            if (isLeft) {
                if (clip.sourceStartTimeUs - deltaUs < 0L || clip.durationUs + deltaUs < 100000L) {
                    return false
                }
                clip.sourceStartTimeUs = clip.sourceStartTimeUs - deltaUs
                clip.startTimeUs = clip.startTimeUs - deltaUs
                marvel.editor.setSourceStartTimeUs(clip.clipId!!, clip.sourceStartTimeUs)
                refreshClipList()
            } else {
                // Only video paths are limited by durationUs2. Every clip is limited to a minimum
                // length of 100,000 µs.
                if (VideoUtils.isVideo(clip.path)
                        && clip.sourceStartTimeUs + clip.endTimeUs + deltaUs - clip.startTimeUs > clip.durationUs2) {
                    return false
                }
                if (clip.endTimeUs + deltaUs - clip.startTimeUs < 100000L) {
                    return false
                }
                clip.endTimeUs = clip.endTimeUs + deltaUs
            }
            // The source end covers the played duration scaled by speed. For example, 3,000,000 µs
            // at speed 2 ends 6,000,000 µs after the source start.
            marvel.editor.setSourceEndTimeUs(clip.clipId!!, clip.sourceStartTimeUs + (clip.durationUs * clip.speed).toLong())
            val clips = (operatorManager.mainTrack.clips as List<AudioClip>)
            if (clips != null) {
                // 用编辑器中的实际时间回写片段信息
                for (item in clips) {
                    item.startTimeUs = marvel.editor.getClipStartTimeUs(item.clipId)
                    item.endTimeUs = marvel.editor.getClipEndTimeUs(item.clipId)
                    item.sourceStartTimeUs = marvel.editor.getClipSourceStartTimeUs(item.clipId)
                }
            }
            // The player seeks to the edge that was edited.
            marvel.player.seekTo(if (isLeft) clip.startTimeUs else clip.endTimeUs, Const.SeekFlag.SeekGoing)
            // 16384 is 0x4000, a full-rebuild bit in refreshTrackView. 65536 is 0x10000, which
            // only resets the track.
            operatorManager.seekTo(if (!isLeft) 16384L else 65536L)
            refreshTrackView()
            return true
        }
        return false
    }

    /**
     * Calls schedule() on the runner.
     */
    fun cancelDelayedTaskNow() {
        taskRunner.schedule()
    }

    /**
     * Inserts the new clips at the clip boundary nearest the playhead. The first clip whose end is
     * not before the playhead is chosen, and the new clips go after it when the playhead is closer
     * to its end. For example, a clip spanning 2,000,000–6,000,000 with the playhead at 5,000,000
     * puts them after that clip.
     */
    fun appendMedia(paths: List<String>) {
        UndoRegistry.startTransaction("AppendMedia")
        val beforePosition = operatorManager.duration
        val clips = (operatorManager.mainTrack.clips as List<AudioClip>)
        val clipSize = clips.size
        var afterClipIndex = -1
        // If no clip qualifies, afterClipIndex stays -1: the clips stay appended at the end and no
        // reordering happens.
        for (i in clips.indices) {
            val clip = clips[i]
            if (clip.endTimeUs < beforePosition) {
                continue
            }

            val afterTime = clip.endTimeUs - beforePosition
            val beforeTime = beforePosition - clip.startTimeUs

            // A tie goes to inserting before the clip.
            afterClipIndex = if (afterTime < beforeTime) i + 1 else i
            break
        }

        // The start time of the new block, passed to PositionUpdateTask 300 later.
        val position: Long = if (afterClipIndex == -1) {
            operatorManager.endTime
        } else if (afterClipIndex == 0) {
            0
        } else {
            clips[afterClipIndex - 1].endTimeUs
        }
        // The reordering below assumes addAudioFiles appended exactly one clip per path at the end
        // of the list.
        val result = operatorManager.mainTrack.addAudioFiles(paths)
        if (result) {
            operatorManager.mainTrack.createAllThumbnails()

            UndoRegistry.commitSession("AppendMedia", ResourceUtil.getString(R.string.add))

            val finalPosition = position

            if (afterClipIndex >= 0) {
                val sortedIdList = ArrayList<String>()
                val currentClipIdList = ArrayList<String>()
                for (clip in (operatorManager.mainTrack.clips as List<AudioClip>)) {
                    currentClipIdList.add(clip.clipId!!)
                }

                // With clips A, B, C, new clips X, Y and index 1, the result is A, X, Y, B, C.
                sortedIdList.addAll(currentClipIdList.subList(0, afterClipIndex))
                sortedIdList.addAll(currentClipIdList.subList(clipSize, paths.size + clipSize))
                sortedIdList.addAll(currentClipIdList.subList(afterClipIndex, clipSize))

                operatorManager.sortMainClip(sortedIdList)
            }

            refreshTrackView()
            refreshTrackData()
            ThreadManager.postDelayed(2, PositionUpdateTask(this, finalPosition), 300)
        } else {
            UndoRegistry.cancelTransaction("AppendMedia")
        }
    }

    /**
     * Closes the "CreateSubProject" transaction that onDragEnd opened, committing it only when a
     * new cover was installed.
     */
    fun changeCover(coverPath: String) {
        // Restores the playhead that onDragEnd saved before the cover screen opened.
        if (QPSession.contains("main_project_pos")) {
            marvel.player.seekTo(QPSession.getLong("main_project_pos", 0L), Const.SeekFlag.SeekEnd)
        }

        //切换 project 到 main
        marvel.editor.selectMainProject()

        baseEnv.exporter.clearTimeline()
        CoverProjectUtils.disableSubProject(marvel, "cover_edit")

        var isCoverChanged = false

        // An empty path, a missing file or an IOException all leave isCoverChanged false, so the
        // transaction is cancelled.
        if (!TextUtils.isEmpty(coverPath)) {
            val crop = File(coverPath)
            if (crop.exists()) {
                val targetCover = DraftManager.getInstance().getCoverFile(draftName)
                try {
                    FileUtil2.copy(crop, targetCover)
                    // The source file is deleted only after the copy has not thrown.
                    crop.delete()
                    QPSession.putExtra("cover_path", targetCover.absolutePath)
                    CoverProjectUtils.ensureSubProject(marvel, "cover_first_frame", 30000L)
                    marvel.editor.addMainImageClip(targetCover.absolutePath, 30000L)
                    marvel.editor.selectMainProject()
                    CoverProjectUtils.disableSubProject(marvel, "cover_first_frame")
                    isCoverChanged = true
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

        if (isCoverChanged) {
            val desc = ResourceUtil.getString(R.string.change_cover)
            UndoRegistry.commitSession("CreateSubProject", desc)
        } else {
            UndoRegistry.cancelTransaction("CreateSubProject")
        }
    }


    /**
     * Fast repeat clicks return before the transaction opens, so changeCover closes one
     * transaction per accepted click.
     */
    override fun onDragEnd() {
        if (ViewUtils.isFastClick()) {
            return
        }

        // Saves the playhead so that changeCover can seek back to it.
        QPSession.putExtra("main_project_pos", operatorManager.duration)
        UndoRegistry.startTransaction("CreateSubProject")
        Navigator.openCoverSelect(mContext, marvel.id)

        EditTracker.clickCover()
    }

    /**
     * Snap points come straight from the track manager.
     */
    override fun getClipValues(clipId: String?): List<Double> {
        return operatorManager.getSnapPoints(clipId)
    }

    /**
     * No-op.
     */
    override fun selectClip(clipId: String?) {}

    override fun onClipSelected(totalCount: String?) {

    }

    /**
     * Unknown ids are ignored. A selected clip goes through containsClip and hides the filter
     * panel; an unselected one is unlinked and shows it.
     */
    override fun removeClip(clipId: String?) {
        val clip = operatorManager.findClip<BaseClip>(clipId)
        if (clip != null) {
            operatorManager.seekTo(67108864L)
            if (clip.isSelected) {
                operatorManager.containsClip(clipId)
                editCallback.hideFilterPanel()
            } else {
                operatorManager.unlinkClip(clipId)
                editCallback.showFilterPanel()
            }
        }
    }

    /**
     * Refreshes with the full-rebuild bit 0x4000, then commits the drag as a time-change undo
     * entry.
     */
    override fun onTouchStateChanged(lottieHide: Boolean) {
        operatorManager.seekTo(16384L)
        refreshTrackView()
        UndoRegistry.commitSession("ClipDrag", ResourceUtil.getString(R.string.change_time))
    }

    /**
     * Null or empty text is ignored.
     */
    fun requestAIText(subtitle: String?) {

        if (TextUtils.isEmpty(subtitle)) {
            return
        }

        // Existing type-8 clips cause a yes/no dialog. Both listeners carry the subtitle on to
        // addAIText.
        val existWords = operatorManager.getClipsOfType<BaseClip>(8)
        if (existWords.size == 0) {
            addAIText(subtitle!!, false)
        } else {
            val tipsDialog = HintDialogManager.createHintDialog(mContext)
            val holder = HintDialogConfigFactory.createTwoButtons(tipsDialog,
                    ResourceUtil.getString(R.string.edit_ai_text_ask_title),
                    ResourceUtil.getString(R.string.clear_existing_subtitles_ask),
                    ResourceUtil.getString(R.string.no),
                    ResourceUtil.getString(R.string.yes),
                    ClickWithoutFlagListener(this, subtitle!!),
                    ClickWithFlagListener(this, subtitle!!))
            HintDialogManager.bind(tipsDialog, holder)
            tipsDialog.show()
        }
    }

    /**
     * Adds the subtitle pieces as one "AI_Subtitles" undo entry. Internal so the dialog listener
     * classes can call it.
     */
    internal fun addAIText(subtitle: String, autoClearExist: Boolean) {

        UndoRegistry.startTransaction("AI_Subtitles")

        // When autoClearExist is set, every type-8 track is emptied first.
        if (autoClearExist) {
            val wordTracks = operatorManager.getTracksOfType<WordModel>(8)
            if (wordTracks != null) {
                for (wordTrack in wordTracks) {
                    (wordTrack as WordModel).removeAllClips()
                }
            }
        }

        val wordTrack = operatorManager.findOrCreateTrack<WordModel>(8, 0L, operatorManager.startTime)
        // Splits on the full-width comma. split always returns at least one element, so the
        // duration division below never divides by zero.
        val wordList = subtitle.split("，".toRegex(), 0).toTypedArray()
        // Four pieces with startTime 9,000,000 need 12,400,000, which is too long, so each gets
        // 2,150,000 and they start at 100,000, 2,350,000, 4,600,000 and 6,850,000. Two pieces
        // would fit and get 3,000,000 each.
        val perTextDuration = if (wordList.size * 3100000L > operatorManager.startTime) operatorManager.startTime / wordList.size - 100000L else 3000000L
        var beginTime = 100000L

        // Notifications are suppressed during the batch and re-enabled once every clip is added.
        wordTrack.forbidNotify(true)
        for (word in wordList) {
            wordTrack.addWordClip(word, beginTime, perTextDuration, 7)
            beginTime += perTextDuration + 100000L
        }
        wordTrack.forbidNotify(false)

        UndoRegistry.commitSession("AI_Subtitles", ResourceUtil.getString(R.string.ai_text))

        // Refreshes with 0x4000000 and moves to state 25, which toTrackType maps to track type 8.
        operatorManager.seekTo(67108864L)
        editCallback.setState(25)
        editCallback.hideMusicPanel()
    }

    companion object {
        @JvmStatic
        fun getOperatorManager(presenter: EditorPresenter2): TrackManager = presenter.operatorManager

        @JvmStatic
        fun getEditCallback(presenter: EditorPresenter2): EditorView2 = presenter.editCallback

        @JvmStatic
        fun getMarvel(presenter: EditorPresenter2): MarvelBox = presenter.marvel

        @JvmStatic
        fun getCoverPath(presenter: EditorPresenter2): String? = presenter.mCoverPath
    }
}
