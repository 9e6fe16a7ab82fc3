/*
 * Assembles and drives the video edit screen: one FrameLayout stacks a header, a top bar, the
 * track editor, a bottom nav, a word panel and a text input panel, and every child presenter
 * shares a single EditorModelHolder. The constructor builds the views, onCreate loads content and
 * then creates the children, the scope callbacks forward to the children, and onDestroy stops any
 * recording before tearing everything down and releasing the holder. An integer edit state,
 * assigned only in setState, is broadcast to the header, editor and bottom panels. Undo and redo,
 * text and sticker editing, and voice recording all end in a track refresh through the shared
 * holder.
 */
package com.taobao.tixel.pibusiness.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.taobao.tao.log.TLog
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.dialog.hint.HintDialogConfigFactory
import com.taobao.tixel.pibusiness.common.dialog.hint.HintDialogManager
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.edit.bottom.BottomNavPresenter2
import com.taobao.tixel.pibusiness.edit.bottom.ItemViewVisibleListener
import com.taobao.tixel.pibusiness.edit.editor.EditorPresenter2
import com.taobao.tixel.pibusiness.edit.header.EditorHeaderPresenter
import com.taobao.tixel.pibusiness.edit.input.EditInputPanel
import com.taobao.tixel.pibusiness.edit.input.EditInputView
import com.taobao.tixel.pibusiness.edit.music.record.MusicRecorder
import com.taobao.tixel.pibusiness.edit.top.EditorTopPresenter
import com.taobao.tixel.pibusiness.edit.word.WordEditPresenter
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.listener.KeyboardListener
import com.taobao.tixel.pimarvel.listener.PanelVisibilityListener
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClipHelper
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.goodsticker.GoodStickerHelper
import com.taobao.tixel.pimarvel.model.goodsticker.StickerData2
import com.taobao.tixel.pimarvel.model.word.WordTextData
import com.taobao.tixel.pimarvel.model.word.WordHelper
import com.taobao.tixel.pimarvel.track.TrackManager
import com.taobao.tixel.pibusiness.edit.ProtoTags.TagUtils
import com.taobao.tixel.pimarvel.undo.Refresher
import com.taobao.tixel.pimarvel.undo.UndoRegistry
import com.taobao.tixel.pimarvel.util.PathUtil
import com.taobao.tixel.pimarvel.util.RatioIndexer
import com.taobao.tixel.piuikit.widget.KeyBoardLayout

class EditPage(
    context: Context,
    private val materialPaths: List<String>?,
    private val draftId: String?,
    private val entryMode: Int
) : BasePresenter2(context), EditInputView.Callback, EditorView2, PanelVisibilityListener, KeyboardListener,
    Refresher {

    /**
     * Root returned by getView; initView adds the children in order, so each later child draws
     * over the earlier ones.
     */
    private val rootLayout: FrameLayout
    /**
     * Edit state. The low three bits (mState and 7) are the level that checkForwardLevel and reset
     * read, and mState shr 3 shl 3 is the base they keep. It starts at 0.
     */
    private var mState = 0
    /**
     * Obtained for entryMode and handed to every child presenter, so all of them read and write
     * one timeline and editor; it is released at the end of onDestroy.
     */
    private val mBaseEnv: EditorModelHolder
    private val topPanel: EditorTopPresenter
    private val headerPanel: EditorHeaderPresenter
    private val editorPanel: EditorPresenter2
    private val bottomPanel: BottomNavPresenter2
    private val wordPanel: WordEditPresenter
    private val inputPanel: EditInputPanel
    /**
     * Editor undo stack size captured at the end of initData and read through getUndoCount; it
     * stays -1 until onCreate has run.
     */
    private var undoStackSize = -1
    /**
     * Assigned from the holder's exporter in initData, so any use before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOperatorManager: TrackManager
    /**
     * Self-reposting progress runnable that exists while a recording runs; it is removed from
     * ThreadManager when recording stops or the page is destroyed.
     */
    private var recordTask: ProgressTask? = null
    /**
     * Created when recording starts if it is null, and set back to null on every exit path of
     * hideSpeedPanel and in onDestroy, so each recording gets a new file.
     */
    private var recorder: MusicRecorder? = null

    /**
     * The holder must exist before the child presenters because each takes it in its constructor,
     * and initView must run last because it reads the child views and headerHeight.
     */
    init {
        rootLayout = FrameLayout(context)
        rootLayout.setBackgroundColor(Dimens.colorHex1E1E1E)
        mBaseEnv = EditorModelHolder.obtainForType(context, entryMode)
        mBaseEnv.timeline.setEditEnabled(true)
        // The page registers itself under four extras keys so that code holding only the model can
        // reach it; registerCallbacks puts the same entries again on every scope entry.
        mBaseEnv.extras.put("EditCallBack", this)
        mBaseEnv.extras.put("EditWordFacade", this)
        mBaseEnv.extras.put("EditCommitCallBack", this)
        mBaseEnv.extras.put("EditStickerFacade", this)
        topPanel = EditorTopPresenter(context, mBaseEnv)
        headerPanel = EditorHeaderPresenter(context, mBaseEnv)
        editorPanel = EditorPresenter2(context, mBaseEnv, draftId)
        bottomPanel = BottomNavPresenter2(context, mBaseEnv)
        wordPanel = WordEditPresenter(context, mBaseEnv)
        inputPanel = EditInputPanel(context, this)
        initView()
    }

    /**
     * Shown by handleBack. The confirm action goes to an UndoClickListener bound to this page.
     */
    private fun showExitDialog() {
        val dialog = HintDialogManager.createHintDialog(mContext)
        val props = HintDialogConfigFactory.createTitledConfirm(
            dialog,
            ResourceUtil.getString(R.string.confirm_back_up),
            ResourceUtil.getString(R.string.edit_exit_tip),
            UndoClickListener(this)
        )
        HintDialogManager.bind(dialog, props)
        dialog.show()
    }

    /**
     * Screen height minus 90dp minus the current keyboard height, never less than the header
     * height. Example: 2000px screen, 270px for 90dp and a 800px keyboard give 930; with a 1000px
     * header the result is 1000.
     */
    private fun computeContentTopMargin(): Int {
        var margin: Int = Dimens.screenHeight -
                Dimens.dimen90dp
        margin -= KeyBoardLayout.getKeyboardHeight(mContext)
        margin = Math.max(margin, headerPanel.headerHeight)
        return margin
    }

    /**
     * Runs on every onEnterScope. It turns preview off, keeps editing on and restores the extras
     * entries that init also sets.
     */
    private fun registerCallbacks() {
        val env = mBaseEnv
        env.timeline.setPreviewEnabled(false)
        env.timeline.setEditEnabled(true)
        env.extras.put("EditCallBack", this)
        env.extras.put("EditWordFacade", this)
        env.extras.put("EditCommitCallBack", this)
        env.extras.put("EditStickerFacade", this)
    }

    /**
     * Shared by undo and hideTrimPanel. It updates the undo/redo buttons, leaves state 9 by going
     * to 0 and otherwise runs the hideFilterPanel path, then rebuilds the track view and data, the
     * canvas ratio and the music preparation so the screen matches the restored model.
     */
    private fun refreshEditState() {
        refresh()
        if (mState == 9) {
            setState(0)
        } else {
            hideFilterPanel()
        }
        mBaseEnv.exporter.seekTo(2L)
        editorPanel.refreshTrackView()
        mBaseEnv.exporter.seekTo(67108864L)
        editorPanel.refreshTrackData()
        hideAllPanels()
        refreshTimeline()
    }

    /**
     * The branch order decides the source: non-empty materialPaths wins ("1"), then a non-zero
     * entryMode ("3"), then a non-blank draftId ("2"). If none applies, edit_from stays the empty
     * string and nothing is loaded.
     */
    private fun initData() {
        // The undo session is opened before any content is loaded into the holder.
        UndoRegistry.beginSession(mContext, mBaseEnv)
        mOperatorManager = mBaseEnv.exporter
        var editFrom = ""
        if (materialPaths != null && !materialPaths.isEmpty()) {
            editFrom = "1"
            mBaseEnv.exporter.setMainTrackClips(materialPaths)
        } else if (entryMode != 0) {
            editFrom = "3"
            mOperatorManager.seekTo(2L)
        } else {
            if (draftId != null && !draftId.isBlank()) {
                editFrom = "2"
                mBaseEnv.exporter.loadFromDraft(draftId)
            }
        }
        // Runs for every branch, including the one that loads nothing, so the main track asks for
        // its thumbnails whatever the source.
        mOperatorManager.getMainTrack().createAllThumbnails()
        refreshTimeline()
        QPSession.putParam("edit_from", editFrom)

        topPanel.setResolution(ProjectParams.getResolution())
        // A ratio type of -1 means no ratio is set yet: the first clip's media info is read
        // asynchronously and EditResolutionListener receives the result. Any other type is applied
        // to the header directly.
        if (ProjectParams.getRatioType() == -1) {
            BoxLayoutHelper.loadMediaInfoAsync(
                mBaseEnv.marvel, mBaseEnv.marvel.editor
                    .firstClipResPath, EditResolutionListener(this)
            )
        } else {
            headerPanel.setRatioByType(ProjectParams.getRatioType())
        }
        // Captured after loading, so the value includes any undo entries the load itself produced.
        undoStackSize = mBaseEnv.marvel.editor.undoStackSize
        editorPanel.cancelDelayedTaskNow()
    }

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The top bar is a fixed 45dp, the editor fills
     * the space between headerHeight and the 70dp bottom nav, and the word and input panels sit
     * below the computed content margin.
     */
    private fun initView() {
        rootLayout.addView(headerPanel.getView(), FrameLayout.LayoutParams(-1, -2))
        rootLayout.addView(topPanel.getView(), -1, Dimens.dimen45dp)
        val viewParams = FrameLayout.LayoutParams(-1, -1)
        viewParams.topMargin = headerPanel.headerHeight
        viewParams.bottomMargin = Dimens.dimen70dp
        rootLayout.addView(editorPanel.getView(), viewParams)
        val bottomParams = FrameLayout.LayoutParams(-1, Dimens.dimen70dp)
        bottomParams.gravity = Gravity.BOTTOM
        rootLayout.addView(bottomPanel.getView(), bottomParams)
        val wordParam = FrameLayout.LayoutParams(-1, -1)
        // The margin is computed once at construction, so it uses the keyboard height known at
        // that moment.
        wordParam.topMargin = computeContentTopMargin()
        rootLayout.addView(wordPanel.getView(), wordParam)
        val inputParam = FrameLayout.LayoutParams(-1, -1)
        inputParam.topMargin = computeContentTopMargin()
        rootLayout.addView(inputPanel.getView(), inputParam)
    }

    /**
     * Sends the state to the header, editor and bottom panels in that order, then always stops
     * playback. showFilterPanel and hideFilterPanel call it directly to re-send the current state
     * without changing it.
     */
    private fun dispatchStateChanged(state: Int) {
        if (state == 0) {
            mBaseEnv.exporter.hasChanges()
        }
        headerPanel.onStateChanged(state)
        editorPanel.onStateChanged(state)
        bottomPanel.onStateChanged(state)
        setPlaying(false)
    }

    override fun showPanel(index: Int, itemViewVisibleListener: ItemViewVisibleListener) {
        bottomPanel.setItemViewVisibleListener(index, itemViewVisibleListener)
    }

    /**
     * super runs first, then the four child presenters. wordPanel gets create and destroy calls
     * but no scope calls.
     */
    override fun onEnterScope() {
        super.onEnterScope()
        topPanel.performEnterScope()
        headerPanel.performEnterScope()
        editorPanel.performEnterScope()
        bottomPanel.performEnterScope()
        registerCallbacks()
    }

    override fun onExitScope() {
        super.onExitScope()
        topPanel.performExitScope()
        headerPanel.performExitScope()
        editorPanel.performExitScope()
        bottomPanel.performExitScope()
    }

    /**
     * Reads canUndo and canRedo from the shared handler each time, so the header buttons follow
     * the real stack after any edit.
     */
    override fun refresh() {
        headerPanel.setUndoRedoState(
            mBaseEnv.handler.canUndo(), mBaseEnv.handler
                .canRedo()
        )
        editorPanel.cancelDelayedTaskNow()
    }

    override fun getMusicItems(): ArrayList<MusicItemBean>? {
        return editorPanel.recommendList3
    }

    override fun showMusicPanel() {
        editorPanel.refreshMusicRecommend()
    }

    override fun hideMusicPanel() {
        editorPanel.refreshTrackData()
    }

    override fun showTrimPanel() {
        editorPanel.refreshTrackView()
    }

    /**
     * Performs a redo, not a hide, and then refreshes the same way undo does; it is the forward
     * counterpart of undo().
     */
    override fun hideTrimPanel() {
        mBaseEnv.handler.redo()
        refreshEditState()
        EditTracker.clickUndoForwards()
    }

    /**
     * Starts a voice recording. The AudioClipHelper.enabled flag marks a recording as running;
     * hideSpeedPanel and onDestroy check it before stopping.
     */
    override fun showSpeedPanel() {
        // Each call cancels any pending repost and creates a task anchored at the current time
        // and duration.
        if (recordTask != null) {
            ThreadManager.remove(recordTask)
        }
        recordTask = ProgressTask(System.currentTimeMillis(), mBaseEnv.exporter.getDuration())
        // The first tick runs right away on the calling thread; every later tick reposts itself
        // through ThreadManager.
        recordTask?.run()
        AudioClipHelper.enabled = true
        // The recording clip is created before seeking and refreshing the track data, so the
        // refreshed tracks include it.
        val clip = AudioClipHelper.createRecordingClip(mBaseEnv.exporter)
        mBaseEnv.exporter.seekTo(67108864L)
        hideMusicPanel()
        // A newly created recorder writes to a file in the record directory named after the
        // current millisecond. The wave-data listener is attached to the recorder in either case.
        if (recorder == null) {
            recorder = MusicRecorder(PathUtil.getRecordAudioDir() + System.currentTimeMillis() + ".aac")
        }
        recorder!!.setRecordListener(WaveDataListener(this, clip))
        recorder?.startRecord()
    }

    /**
     * The early return makes a second call a no-op, for example after ProgressTask has already
     * ended the recording on reaching the end.
     */
    override fun hideSpeedPanel() {
        if (!AudioClipHelper.enabled) return
        ThreadManager.remove(recordTask)
        AudioClipHelper.enabled = false
        if (recorder != null) {
            recorder!!.stopRecord()
        }
        val aacPath =
            recorder!!.getAacPath()
        // The in-progress recording clip is looked up by its fixed id. If it is missing, only the
        // recorder is dropped and the tracks are refreshed.
        val clip = mBaseEnv.exporter.findClip<BaseClip>("000000")
        if (clip != null) {
            val duration = mBaseEnv.exporter.getDuration() - clip.startTimeUs
            // Recordings of one second or less (1000*1000 µs) are discarded with a toast. Example:
            // start 4,000,000 µs and current duration 4,800,000 µs give 800,000, which counts as
            // too short.
            if (duration <= 1000 * 1000) {
                mBaseEnv.exporter.indexOfClip(clip)
                mBaseEnv.exporter.seekTo(67108864L)
                hideMusicPanel()
                recorder = null
                ToastUtils.toastShowOnceById(mContext, R.string.audio_record_too_short)
                return
            }
            clip.endTimeUs = mOperatorManager.getDuration()
            val editor = mBaseEnv.marvel.editor
            // An empty returned id means the editor did not accept the audio file, and the clip is
            // discarded with the add-fail toast.
            val clipId = editor.addMusicClip("", aacPath, clip.startTimeUs, clip.durationUs)
            if (TextUtils.isEmpty(clipId)) {
                mOperatorManager.indexOfClip(clip)
                mOperatorManager.seekTo(67108864L)
                hideMusicPanel()
                recorder = null
                ToastUtils.toastShowOnceById(mContext, R.string.audio_record_add_fail)
                return
            }
            // The clip takes the editor's id, and its track is given the editor's parent id, so
            // later lookups by id reach the added music clip.
            clip.clipId = clipId
            mOperatorManager.findTrack(clipId).setTrackId(editor.getParentId(clipId))
            // The source id is stored as the clip-name extra, and the origin is marked as
            // FROM_RECORD.
            editor.setClipExtra(clip.clipId, "qinpai_qn_clip_name", clip.sourceId)
            editor.setClipExtra(
                clip.clipId,
                "qinpai_qn_audio_from",
                AudioClip.FROM_RECORD.toString()
            )
            if (clip is AudioClip) {
                clip.path = aacPath
                clip.setSourceDurationUs(clip.durationUs)
            }
        }
        // Reached after success and when no clip was found; the recorder is dropped so the next
        // recording starts a new file.
        recorder = null
        mOperatorManager.seekTo(67108864L)
        hideMusicPanel()
    }

    override fun onConfirm() {
        inputPanel.hideInput()
    }

    /**
     * For a selected word clip, the input text is reset to WordHelper.getNextText. Any other
     * selection is ignored.
     */
    override fun onCancel() {
        val clip: BaseClip? = mBaseEnv.exporter.getSelectedClip()
        if (clip is WordTextData) {
            inputPanel.setInitText(WordHelper.getNextText(mBaseEnv.marvel, clip))
        }
    }

    /**
     * Only level 1 moves forward: the base bits are kept and the level becomes 2. Example: 25 is
     * binary 11001, so level 1 and base 24, and the next state is 26. Any other level is only
     * logged.
     */
    fun checkForwardLevel() {
        val level = mState and 7
        if (level == 1) {
            val base = mState shr 3 shl 3
            val nextState = base or 2
            setState(nextState)
        } else {
            TLog.loge("deepediting", "state", "checkForwardLevel:$level")
        }
    }

    /**
     * Level 1 drops to state 0. Level 2 keeps the base and goes back to level 1, except that 17
     * maps to 0. Examples: 26 goes to 25; 18 gives 17, which becomes 0. Levels 0 and 3 to 7 are
     * only logged. The music recommendation refresh runs in every case.
     */
    override fun reset() {
        val level = mState and 7
        when (level) {
            0 -> TLog.loge("deepediting", "state", "checkBackLevel:$level")
            1 -> setState(0)
            2 -> {
                var base = mState shr 3 shl 3
                base = base or 1
                if (base == 17) {
                    base = 0
                }
                setState(base)
            }
            else -> TLog.loge("deepediting", "state", "checkBackLevel:$level")
        }
        editorPanel.refreshMusicRecommend()
    }

    override fun showFilterPanel() {
        // When TagUtils.isVarint accepts the state, the level is advanced; otherwise the current
        // state is re-sent unchanged.
        if (TagUtils.isVarint(mState)) {
            checkForwardLevel()
        } else {
            dispatchStateChanged(mState)
        }
    }

    override fun hideFilterPanel() {
        // When TagUtils.isLengthDelimited accepts the state, the level steps back; otherwise the
        // current state is re-sent unchanged.
        if (TagUtils.isLengthDelimited(mState)) {
            reset()
        } else {
            dispatchStateChanged(mState)
        }
    }

    override fun hideAllPanels() {
        headerPanel.updateCanvasRatio()
    }

    override fun attachView(view: View) {
        editorPanel.bindMusicView(view)
    }

    override fun needsKeyboardWatch(): Boolean {
        return true
    }

    override fun seekToStart(index: Long) {
        headerPanel.seekTo(index)
    }

    override fun seekToEnd(index: Long) {
        editorPanel.scrollToTime(index)
    }

    override fun setVolume(position: Float) {
        editorPanel.scrollToFraction(position)
    }

    override fun getCurrentState(): Int {
        return mState
    }

    override fun getView(): View {
        return rootLayout
    }

    override fun setPlaying(playing: Boolean) {
        headerPanel.togglePlayback(playing)
    }

    /**
     * Setting the same value returns early, so panels are not notified twice; any new value is
     * stored before it is dispatched.
     */
    override fun setState(editState: Int) {
        if (editState == mState) {
            return
        }
        mState = editState
        dispatchStateChanged(editState)
    }

    /**
     * Enters state 25, which is level 1, and opens a "Word" undo transaction before the word panel
     * adds text. The input shows only when addText returns true. The final showFilterPanel can
     * advance 25 to 26 through checkForwardLevel.
     */
    override fun onClickOutside() {
        setState(25)
        UndoRegistry.startTransaction("Word")
        wordPanel.enterWithType(301)
        if (wordPanel.addText()) {
            wordPanel.showInput()
        }
        showFilterPanel()
    }

    /**
     * Opens the same "Word" transaction as onEditStart and onFocusChanged; the only difference is
     * the type passed to the word panel. The transaction is committed later in
     * onKeyboardStateChanged.
     */
    override fun onEditFinish() {
        UndoRegistry.startTransaction("Word")
        wordPanel.enterWithType(308)
        wordPanel.loadInitText()
    }

    override fun onEditStart() {
        UndoRegistry.startTransaction("Word")
        wordPanel.enterWithType(311)
        wordPanel.loadInitText()
    }

    /**
     * Mirrors hideTrimPanel with undo in place of redo, then the shared refresh and its tracking
     * event.
     */
    override fun undo() {
        mBaseEnv.handler.undo()
        refreshEditState()
        EditTracker.clickUndoBackwards()
    }

    // Callback Of PanelVisibilityListener
    override fun onPanelShown() {}
    /**
     * A good sticker has its text edited inline, with the input panel shown without its switch
     * icon; any other sticker opens the bottom panel's sticker dialog.
     */
    override fun onPanelHidden() {
        val clip: BaseClip? = mBaseEnv.exporter.getSelectedClip()
        val sticker: StickerData2 = clip as StickerData2
        if (sticker.isGoodSticker) {
            inputPanel.hideSwitchIcon()
            inputPanel.showInput(sticker.getText())
        } else {
            bottomPanel.showStickerDialog()
        }
    }

    /**
     * 重新刷新TimeLine
     * reRender TimeLine
     */
    override fun refreshTimeline() {
        // Runs after load and after every undo or redo. For each type-4 clip, the clip id is
        // resolved to a resource id and then a file path, which the editor panel prepares for
        // playback.
        val musicList: List<AudioClip> = mBaseEnv.exporter
            .getClipsOfType(4)
        for (clip in musicList) {
            val trackId: String? = mBaseEnv.marvel.editor.getClipResId(clip.clipId)
            val musicPath: String? = mBaseEnv.marvel.editor.getResPath(trackId)
            editorPanel.prepareMusic(clip.clipId, musicPath)
        }
    }

    /**
     * For a word template, the editor switches to the clip's own project and reads its "text"
     * clips. The first one's id is set through setFontPath and its text fills the input, and the
     * switch icon is hidden when there is only one. With no text clips, the editor goes back to
     * the main project. Otherwise the project stays selected until onKeyboardStateChanged restores
     * the main one.
     */
    override fun onFocusChanged(focus: Boolean) {
        val clip: BaseClip = mBaseEnv.exporter.getSelectedClip()
        if (WordHelper.isWordTemplateClip(clip)) {
            mBaseEnv.marvel.editor.selectProjectByClip(clip.clipId)
            val templateIds: List<String> = mBaseEnv.marvel.editor
                .getClipIdsInAllTracks("text")
            if (!templateIds.isEmpty()) {
                (clip as WordTextData).setFontPath(templateIds[0])
                inputPanel.showInput(
                    mBaseEnv.marvel.editor.getText(templateIds[0])
                )
                if (templateIds.size == 1) {
                    inputPanel.hideSwitchIcon()
                }
            } else {
                mBaseEnv.marvel.editor.selectMainProject()
            }
        } else {
            // Plain word clips open a "Word" transaction; the input is shown only when focus is
            // true.
            UndoRegistry.startTransaction("Word")
            wordPanel.enterWithType(302)
            wordPanel.loadInitText()
            if (focus) {
                wordPanel.showInput()
            }
        }
    }

    /**
     * Always returns true, so back is always consumed. At edit 0, or when the word panel does not
     * handle it, the exit dialog appears.
     */
    override fun handleBack(edit: Int): Boolean {
        if (edit == 0) {
            showExitDialog()
        } else if (!wordPanel.handleBack(edit)) {
            showExitDialog()
        }
        return true
    }

    override fun showToolbarItem(index: Int) {
        editorPanel.scrollTrackBy(index)
    }

    override fun hideToolbarItem(index: Int) {
        headerPanel.setCanvasScaleMode(index)
    }

    //-- Canvas Ratio Functions
    override fun selectTab(index: Int) {
        // The tab index is mapped to a ratio value by RatioIndexer before it is applied to the
        // header.
        val ratio = RatioIndexer.getRatioValue(index)
        headerPanel.applyHeaderRatio(ratio, true)
    }

    override fun scrollToTab(index: Int) {
        headerPanel.setScaleTypeByIndex(index)
    }

    override fun getTabView(index: Int): View? {
        return bottomPanel.getNavItemView(index)
    }

    /**
     * Sets auto-stop to end before seeking and starting playback, so the range plays from start
     * and stops at end.
     */
    override fun setRange(start: Long, end: Long) {
        mBaseEnv.marvel.player.setAutoStop(end)
        seekToStart(start)
        setPlaying(true)
    }

    /**
     * Non-OK results and null data are dropped. Codes 12 and 19 are handed to runnables posted
     * with a 1000 ms delay on ThreadManager queue 2; code 19 first dismisses the bottom panel's
     * open dialog.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            1002 -> {
                val coverPath = data.getStringExtra("coverPath")
                editorPanel.changeCover(coverPath!!)
            }
            13 -> {
                val musicInfo: MusicInfo = data.getSerializableExtra("music_info") as MusicInfo
                // With a refrain, only the refrain span is added, with the values multiplied by
                // 1000 as the editor expects. Example: refrain 15000 to 45000 gives duration
                // 30,000,000 and offset 15,000,000. Both branches insert at the current timeline
                // duration, which is the end of the timeline.
                if (musicInfo.useRefrain) {
                    val musicId = musicInfo.musicId
                    val audioId = musicInfo.audioId
                    val path = musicInfo.filePath
                    val name = musicInfo.name
                    val time = mBaseEnv.exporter.getDuration()
                    val duration =
                        (musicInfo.refrainEndTime - musicInfo.refrainStartTime).toLong() * 1000
                    val totalDuration = musicInfo.duration.toLong() * 1000
                    val clipOffset = musicInfo.refrainStartTime.toLong() * 1000
                    editorPanel.addMusic(
                        musicId,
                        audioId,
                        path,
                        name,
                        time,
                        duration,
                        totalDuration,
                        clipOffset,
                        AudioClip.FROM_TYPE_3
                    )
                } else {
                    editorPanel.addMusic(
                        musicInfo.musicId,
                        musicInfo.audioId,
                        musicInfo.filePath,
                        musicInfo.name,
                        mBaseEnv.exporter.getDuration(),
                        (musicInfo.duration.toLong() * 1000),
                        AudioClip.FROM_TYPE_3
                    )
                }
            }
            12 -> {
                ThreadManager.postDelayed(2, MediaTrimRunnable(this, data), 1000L)
            }
            19 -> {
                bottomPanel.dismissCurrentDialog()
                ThreadManager.postDelayed(2, TitleRunnable(this, data), 1000L)
            }
            2 -> {
                val pathList = data.getStringArrayListExtra("paths")
                editorPanel.appendMedia(pathList)
            }
        }
    }

    /**
     * initData must run before the children are created, because it loads the content and assigns
     * mOperatorManager, which later calls use.
     */
    override fun onCreate() {
        super.onCreate()
        initData()
        topPanel.performCreate()
        headerPanel.performCreate()
        editorPanel.performCreate()
        bottomPanel.performCreate()
        wordPanel.performCreate()
    }

    /**
     * A running recording is stopped and dropped without being added as a clip. The extras are
     * cleared and the undo session ended before the holder is released last, since the release
     * happens in the holder itself.
     */
    override fun onDestroy() {
        if (AudioClipHelper.enabled) {
            ThreadManager.remove(recordTask)
            AudioClipHelper.enabled = false
            recorder?.stopRecord()
            recorder = null
        }
        super.onDestroy()
        topPanel.performDestroy()
        headerPanel.performDestroy()
        editorPanel.performDestroy()
        bottomPanel.performDestroy()
        wordPanel.performDestroy()
        mBaseEnv.extras.clear()
        UndoRegistry.endSession(mContext)
        mBaseEnv.release(mContext)
    }

    /**
     * Keyboard shown opens a transaction and keyboard hidden commits it, so one keyboard session
     * becomes one undo entry. Plain word clips open no transaction here; they rely on the one
     * opened by onFocusChanged or the word panel entry points.
     */
    override fun onKeyboardStateChanged(visible: Boolean, height: Int) {
        val clip: BaseClip? = mBaseEnv.exporter.getSelectedClip()
        if (clip is StickerData2) {
            if (visible) {
                UndoRegistry.startTransaction("Sticker")
            } else {
                clip.setText(inputPanel.inputText)
                inputPanel.setViewGone()
                val name = ResourceUtil.getString(R.string.sticker)
                UndoRegistry.commitSession("Sticker", name)
            }
        }
        if (clip is WordTextData) {
            var durationId: String?
            var durationName: String?
            if (WordHelper.isWordTemplateClip(clip)) {
                durationId = "WordTemplate"
                if (visible) {
                    UndoRegistry.startTransaction("WordTemplate")
                    return
                }
                inputPanel.setViewGone()
                mBaseEnv.marvel.editor.selectProjectByClip(clip.clipId)
                val templateString = WordHelper.joinTexts(mBaseEnv.marvel)
                clip.setText(templateString)
                mBaseEnv.marvel.editor.selectMainProject()
                mBaseEnv.marvel.editor.setClipExtra(
                    clip.clipId,
                    "qinpai_qn_clip_name",
                    templateString
                )
                durationName = ResourceUtil.getString(R.string.word_template)
            } else {
                if (visible) {
                    return
                }
                durationName = ResourceUtil.getString(R.string.word)
                durationId = "Word"
            }
            UndoRegistry.commitSession(durationId, durationName)
            // Runs only for word clips after a commit, so the tracks show the committed text.
            mBaseEnv.exporter.seekTo(67108864L)
            editorPanel.refreshTrackData()
        }
    }

    /**
     * Dispatches on clip type: 8 sets word text, and 16 sets text only on good stickers. Other
     * types and a null selection are ignored.
     */
    override fun onInputText(result: String) {
        val clip: BaseClip? = mBaseEnv.exporter.getSelectedClip()
        if (clip == null) {
            return
        }
        when (clip.clipType) {
            8 -> WordHelper.setClipText(
                mBaseEnv.marvel,
                clip as WordTextData,
                result
            )
            16 -> if ((clip as StickerData2).isGoodSticker) {
                GoodStickerHelper.setStickerText(
                    mBaseEnv.marvel,
                    clip.clipId,
                    result
                )
            }
            else -> {
            }
        }
    }

    /**
     * startTime is wall-clock milliseconds and startProgress is the timeline position in
     * microseconds. Example: 2,000,000 µs plus 500 ms elapsed gives 2,500,000; with end time
     * 10,000,000 the progress is 0.25. At 1 or more it ends the recording; otherwise it seeks and
     * reposts every 30 ms.
     */
    private inner class ProgressTask(
        private val startTime: Long,
        private val startProgress: Long
    ) : Runnable {
        override fun run() {
            val elapsedMs = System.currentTimeMillis() - startTime
            val timeUs = startProgress + elapsedMs * 1000
            val progress = timeUs.toFloat() / mBaseEnv.exporter.getEndTime()
            if (progress >= 1) {
                hideSpeedPanel()
            } else {
                editorPanel.seekToFraction(progress)
                ThreadManager.postDelayed(2, this, 30)
            }
        }
    }

    companion object {
        @JvmStatic
        fun getEditorPanel(page: EditPage): EditorPresenter2 = page.editorPanel

        @JvmStatic
        fun getHeaderPanel(page: EditPage): EditorHeaderPresenter = page.headerPanel

        @JvmStatic
        fun getBaseEnv(page: EditPage): EditorModelHolder = page.mBaseEnv

        @JvmStatic
        fun getUndoCount(page: EditPage): Int = page.undoStackSize
    }
}
