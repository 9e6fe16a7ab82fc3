/*
 * Drives the editor's header area. It builds the header view around a preview presenter, keeps the
 * play button and time text in step with the player, and turns touch gestures into position,
 * scale, rotation and vertical-shrink changes on the main track's selected clip. Player listeners
 * are registered in onCreate (through initData) and again on entering scope, and removed in
 * onDestroy. Gesture edits set contentEdited; onGestureFinished opens a "CanvasTouch" undo
 * transaction that onPlayClick later commits or cancels. Canvas size and preview aspect ratio
 * follow headerRatio, applied either at once or after a delay.
 */
package com.taobao.tixel.pibusiness.edit.header

import android.content.Context
import android.util.Pair
import android.view.View
import com.alibaba.marvel.Const
import com.alibaba.marvel.java.OnCompleteListener
import com.alibaba.marvel.java.OnFrameUpdateListener
import com.alibaba.marvel.java.OnProgressListener
import com.alibaba.marvel.java.OnSeekListener
import com.alibaba.marvel.java.ScaleType
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.Dimens.UiStyles
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.undo.Refresher
import com.taobao.tixel.pimarvel.undo.UndoRegistry
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.model.audio.AudioClip
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.goodsticker.StickerData2
import com.taobao.tixel.pimarvel.model.word.WordTextData
import com.taobao.tixel.pimarvel.track.TrackManager
import com.taobao.tixel.pimarvel.util.RatioIndexer
import com.taobao.tixel.piuikit.bubble.BubbleController
import com.taobao.tixel.piuikit.bubble.BubbleEventListener
import com.taobao.tixel.piuikit.preview.MarvelPresenter
import com.taobao.tixel.piuikit.preview.RangeHandleRenderer

/**
 * Serves as header callback, bubble listener and range-handle listener, so header gestures, bubble
 * events and range-handle drags all arrive at this one object.
 */
class EditorHeaderPresenter(context: Context, private val baseEnv: EditorModelHolder) : BasePresenter2(context),
    EditorHeaderView.HeaderCallback, BubbleEventListener, RangeHandleRenderer.RangeChangeListener {

    var previewPresenter: MarvelPresenter = MarvelPresenter(mContext, baseEnv, this)
    val headerView: EditorHeaderView
    val editCallback: EditorView2

    val editor: MarvelBox
    val trackManager: TrackManager

    private val progressListener: OnProgressListener
    private val seekListener: OnSeekListener
    private val completeListener: OnCompleteListener
    private val frameUpdateListener: OnFrameUpdateListener
    /**
     * Reads headerRatio when it runs, not when it is posted, so a delayed run applies the latest
     * ratio stored by applyHeaderRatio.
     */
    private val canvasSizeUpdater = Runnable {
        previewPresenter.setAspectRatio(headerRatio)
    }

    /**
     * When true, the next togglePlayback(true) rewinds both the player and the track manager to
     * the start before playing, then clears the flag.
     */
    var needRestart: Boolean = false
    /**
     * Set only by position, scale and rotation gestures that found a selected clip; it decides
     * whether onPlayClick commits or cancels the "CanvasTouch" transaction.
     */
    private var contentEdited: Boolean = false

    var headerRatio: Float = 0.toFloat()

    val headerHeight: Int
        get() = headerView.getHeaderHeight()

    override fun getSurfaceViewWidth(): Int = previewPresenter.surfaceViewWidth

    override fun getSurfaceViewHeight(): Int = previewPresenter.surfaceViewHeight

    override fun getView(): View = headerView

    // Fits the ratio to the full height first, falling back to the full width when that gets too wide.
    private fun computeCanvasSize(ratio: Float, width: Int, height: Int): Pair<Int, Int> {
        // Example with screen width 1080 and height 1000: ratio 0.5625 gives 562, which fits, so
        // the result is (562, 1000). Ratio 1.7778 gives 1777, which is over 1080, so the result is
        // (1080, 607). The test compares against screen width, which applyHeaderRatio also passes
        // as width.
        val validWidth = (height * ratio).toInt()
        return if (validWidth <= UiStyles.screenWidth) {
            Pair(validWidth, height)
        } else {
            Pair(width, (width / ratio).toInt())
        }
    }

    init {

        headerView = EditorHeaderView(context, previewPresenter.getView(), this)

        // "EditCallBack" must be present in the extras; the !! throws NullPointerException during
        // construction otherwise.
        editCallback = this.baseEnv.getExtra<EditorView2>("EditCallBack")!!
        editor = this.baseEnv.marvel
        trackManager = this.baseEnv.exporter

        progressListener = PlaybackProgressListener(this)

        seekListener = SeekListener(this)

        completeListener = PlaybackCompleteListener(this)

        frameUpdateListener = NoOpFrameUpdateListener()
    }

    private fun registerListeners() {
        editor.listeners.register(frameUpdateListener)
        editor.listeners.register(progressListener)
        editor.listeners.register(seekListener)
        editor.listeners.register(completeListener)
    }

    private fun unregisterListeners() {
        editor.listeners.unregister(frameUpdateListener)
        editor.listeners.unregister(progressListener)
        editor.listeners.unregister(seekListener)
        editor.listeners.unregister(completeListener)
    }

    fun updateErrorView(timelineUs: Long) {
        // Looks up the main-track clip under the timestamp. The error view shows when that clip is
        // not visible; with no clip there, the view keeps its current state.
        val audioClip = baseEnv.exporter.mainTrack.findClipAt(timelineUs) as AudioClip?
        if (audioClip != null) {
            headerView.setErrorViewShow(!audioClip.isVisible())
        }

    }

    private fun initData() {

        // Starts paused at time zero, so the time text set below reads 0 against the full
        // duration.
        val player = editor!!.player
        player!!.seekTo(0L, Const.SeekFlag.SeekGoing)
        player!!.pause()

        headerView.setPlayBtnClickListener(View.OnClickListener {
            togglePlayback(!editor!!.isPlaying)
        })

        registerListeners()

        val canvasRes = editor!!.editor.canvasScaleType
        // Any canvas scale type other than center-crop is replaced by center-inside on both player
        // and canvas, so the two agree.
        if (canvasRes != ScaleType.kCenterCrop.value()) {
            editor!!.player.setScaleType(ScaleType.kCenterInside)
            editor!!.editor.setCanvasScaleType(ScaleType.kCenterInside)
        }
        headerView.setPlayProgressText(0L, editor!!.player.getDurationUs())
        setUndoRedoState(false, false)
    }

    fun setUndoRedoState(canUndo: Boolean, canRedo: Boolean) {
        headerView.setCanUnDo(canUndo)
        headerView.setCanReDo(canRedo)
        // Posted to the header view's queue, so it runs later on the UI thread. The timestamp is
        // the track's total duration, so the check uses the clip at the timeline's end.
        headerView.post(Runnable {
            val mainTimestamp = trackManager.getDuration()
            updateErrorView(mainTimestamp)
        })
        // The time text shows the length the edit, undo or redo left (no seek reports it then).
        headerView.post(ProgressTextRunnable(this))
    }

    fun applyHeaderRatio(ratio: Float, resolutionChanged: Boolean) {
        headerRatio = ratio
        val targetSize = computeCanvasSize(ratio, UiStyles.screenWidth, headerView.getHeaderHeight())
        // The canvas size is applied immediately; only the preview aspect ratio may be delayed.
        editor.editor.setCanvasSize(targetSize.first, targetSize.second)
        if (resolutionChanged) {
            // Removing before reposting collapses rapid resolution changes into a single update
            // 200 ms after the last one.
            ThreadManager.remove(canvasSizeUpdater)
            ThreadManager.postDelayed(2, canvasSizeUpdater, 200L)
        } else {
            canvasSizeUpdater!!.run()
        }
    }

    override fun onEnterScope() {
        super.onEnterScope()

        previewPresenter!!.performEnterScope()

        registerListeners()
        // The icon is read from the player's current playing state.
        headerView.setPlayBtnRes(if (editor!!.isPlaying) R.drawable.ic_editor_stop else R.drawable.ic_editor_play)
    }

    override fun onExitScope() {
        super.onExitScope()

        previewPresenter!!.performExitScope()

        // Leaving scope always pauses playback and resets the play icon.
        togglePlayback(false)
    }

    fun updateCanvasRatio() {
        val width = editor!!.editor.getCanvasWidth()
        val height = editor!!.editor.getCanvasHeight()
        // Guards against an empty canvas and division by zero. For example, 1080×1920 gives 0.5625
        // for the preview, and the ratio index for that size is stored in ProjectParams.
        if (width > 0 && height > 0) {
            previewPresenter.setAspectRatio((1.0f * width / height).toFloat())
            ProjectParams.setRatioType(RatioIndexer.getRatioIndex(width, height))
        }
    }

    override fun onUndoClick() {
        editCallback.undo()
    }

    override fun onRedoClick() {
        editCallback.hideTrimPanel()
    }

    override fun onFullScreenClick() {

        Navigator.openFullScreen(mContext, editor.id, trackManager.duration)
        EditTracker.clickFullScreen()
    }

    override fun onGestureFinished() {

        // Clears the edit flag for the new touch session; the header's gesture widgets are
        // resynced from the editor before the transaction opens.
        contentEdited = false

        syncGestureState()

        UndoRegistry.startTransaction("CanvasTouch")
    }

    override fun onPlayClick() {

        setVerticalLineShow(false)
        setHorizontalLineShow(false)
        previewPresenter.setRotateTextVisibility(false)

        // With edits, the session is committed under the localized frame-edit title and the
        // optional "EditCommitCallBack" refresher runs. Without them, the open transaction is
        // cancelled instead of committed.
        if (contentEdited) {

            val title = ResourceUtils.getString(R.string.frame_edit)

            UndoRegistry.commitSession("CanvasTouch", title)

            val cb = baseEnv.getExtra<Refresher>("EditCommitCallBack")

            if (cb != null) {
                cb.refresh()
            }
        } else {
            UndoRegistry.cancelTransaction("CanvasTouch")
        }
    }

    override fun onTextCommit(content: String, isPlaying: Boolean) {
        if (!isPlaying) {
            editCallback.hideFilterPanel()
        }
    }

    override fun setGesturePosition2(x: Float, y: Float) {

        togglePlayback(false)

        // Each transform gesture pauses playback first. The cast with ?: return exits when no clip
        // is selected, which leaves contentEdited untouched.
        val clip = trackManager.mainTrack.selectedClip as AudioClip? ?: return

        contentEdited = true

        editor.editor.setPosition(clip.clipId!!, x, y)

        applyTrackTransform()

        // A nonzero x hides the horizontal guide line and a nonzero y hides the vertical one; an
        // exact zero leaves that guide as it is.
        if (x != 0.0f) {
            setHorizontalLineShow(false)
        }

        if (y != 0.0f) {
            setVerticalLineShow(false)
        }
    }

    override fun onSegmentUnselected(controller: BubbleController?): Boolean {

        editCallback.hideFilterPanel()

        return true
    }

    override fun onScaleChanged(scale: Float) {
        togglePlayback(false)

        val clipData = trackManager.mainTrack.selectedClip as AudioClip? ?: return

        contentEdited = true

        editor.editor.setScale(clipData.clipId!!, scale)

        applyTrackTransform()
    }

    override fun onRotateChanged(degree: Float) {
        togglePlayback(false)
        val clipData = trackManager.mainTrack.selectedClip as AudioClip? ?: return

        contentEdited = true
        previewPresenter.setRotateTextVisibility(true)

        // The gesture reports degrees but the editor takes radians, so 90 becomes about 1.5708;
        // syncGestureState converts back for display.
        val rotate = Math.toRadians(degree.toDouble()).toFloat()
        editor.editor.setRotate(clipData.clipId!!, rotate)

        applyTrackTransform()
    }

    override fun onBubbleMoved(controller: BubbleController?) {
    }

    override fun onBubbleScaled(controller: BubbleController?) {

        // Nothing happens without a controller or a selected clip. Word-text and sticker clips
        // each switch the edit callback to their own state; other clip types change nothing.
        if (null == controller) {
            return
        }

        val baseClip = baseEnv.exporter.getSelectedClip<BaseClip>() ?: return

        when (baseClip) {
            is WordTextData -> {
                editCallback.setState(26)
            }

            is StickerData2 -> {
                editCallback.setState(42)
            }
        }
    }

    override fun onStartChange(value: Float) {

        val clipData = trackManager.mainTrack.selectedClip as AudioClip? ?: return

        editor.editor.setVerticalShrinkUp(clipData.clipId, value)
    }

    override fun onEndChange(value: Float) {

        val clipData = trackManager.mainTrack.selectedClip as AudioClip? ?: return

        editor.editor.setVerticalShrinkDown(clipData.clipId, value)
    }

    override fun onDrag(value: Float) {

        val clipData = trackManager.mainTrack.selectedClip as AudioClip? ?: return

        // The drag value is a delta added to the stored offset, so drags accumulate: offset 0.1
        // plus drag 0.05 gives 0.15.
        val offsetY = editor.editor.getShrinkOffsetY(clipData.clipId)

        editor.editor.setShrinkOffsetY(clipData.clipId, offsetY + value)
    }

    private fun resetAllTransforms() {
        val audioClips = trackManager.mainTrack.clips as List<AudioClip>? ?: return
        for (clip in audioClips) {

            val id = clip.clipId
            // Clips without an id are skipped. Every other main-track clip goes back to scale 1,
            // position (0, 0) and rotation 0.
            if (null == id) {
                continue
            }

            editor.editor.setScale(id, 1.0f)
            editor.editor.setPosition(id, 0f, 0f)
            editor.editor.setRotate(id, 0f)
        }
    }

    private fun syncGestureState() {
        val clipData = trackManager.mainTrack.selectedClip as AudioClip?
        if (null != clipData) {
            val x = editor.editor.getPositionX(clipData.clipId)
            val y = editor.editor.getPositionY(clipData.clipId)
            headerView.setGesturePosition(x, y)
            // The absolute value is shown, so a negative stored scale appears positive in the
            // header.
            var scale = Math.abs(editor.editor.getScale(clipData.clipId))
            headerView.setGestureScale(scale)

            val rotate = editor.editor.getRotate(clipData.clipId)
            headerView.setGestureRotate(Math.toDegrees(rotate.toDouble()).toFloat())
        }
    }

    fun applyTrackTransform() {
        // The mask updates only while the edit callback is in state 9, the same state
        // onStateChanged uses to allow canvas scaling. A zero content width or height also exits
        // early.
        if (editCallback.getCurrentState() != 9) {
            return
        }

        val clip = trackManager.mainTrack.selectedClip as AudioClip? ?: return
        val width = editor.editor.getContentWidth(clip.clipId)
        val height = editor.editor.getContentHeight(clip.clipId)
        if (width == 0F || height == 0F) {
            return
        }
        val videoX = editor.editor.getPositionX(clip.clipId)
        val videoY = editor.editor.getPositionY(clip.clipId)
        val videoRotate = editor.editor.getRotate(clip.clipId)

        // Positions are offsets from the surface centre in surface units. Adding 0.5 maps them
        // onto the surface, and half the remaining gap centres the result on screen: x 0 with
        // surface 900 and screen 1080 gives 450 + 90 = 540.
        val videoScaledX = ((videoX + 0.5) * getSurfaceViewWidth()).toInt() + (UiStyles.screenWidth - getSurfaceViewWidth()) / 2
        val videoScaledY = ((videoY + 0.5) * getSurfaceViewHeight()).toInt() + (headerView.getPlayerHeight() - getSurfaceViewHeight()) / 2
        // Content width and height are fractions of the surface, so 0.5 of a 900-pixel surface
        // gives a 450-pixel mask.
        val lockW = (width * getSurfaceViewWidth()).toInt()
        val lockH = (height * getSurfaceViewHeight()).toInt()
        previewPresenter.updateMask(videoScaledX, videoScaledY, lockW, lockH, videoRotate)
    }

    fun togglePlayback(playing: Boolean) {
        if (playing) {
            if (needRestart) {
                editor!!.player.seekTo(0L, Const.SeekFlag.SeekGoing)
                trackManager.seekToRatio(0.0f)
                needRestart = false
            }
            editor!!.player.start()
        } else {
            if (editor!!.isPlaying) {
                editor!!.player.pause()
            }
        }
        // The icon comes from isPlaying after the start or pause, not from the requested value.
        headerView.setPlayBtnRes(if (editor!!.isPlaying) R.drawable.ic_editor_stop else R.drawable.ic_editor_play)
    }

    fun setScaleTypeByIndex(index: Int) {

        var scaleType: ScaleType? = null
        // Only the center-inside and center-crop indices are applied, and applying one resets
        // every clip's transform. Any other index changes nothing here, yet HeaderRunnable is
        // still posted 100 ms later.
        if (index == ScaleType.kCenterInside.value()) {
            scaleType = ScaleType.kCenterInside
        } else if (index == ScaleType.kCenterCrop.value()) {
            scaleType = ScaleType.kCenterCrop
        }

        if (null != scaleType) {
            editor!!.player.setScaleType(scaleType)
            editor!!.editor.setCanvasScaleType(scaleType)
            resetAllTransforms()
        }

        ThreadManager.postDelayed(2, HeaderRunnable(this), 100L)
    }

    fun setCanvasScaleMode(mode: Int) {
        // The mask is shown for modes 1 and 3. Scaling is switched off in mode 1 and on in mode 4;
        // other modes leave it as it was.
        val showMask = mode == 1 || mode == 3
        previewPresenter.setCanvasMaskVisible(showMask)

        if (mode == 1) {
            headerView.setCanvasCanScale(false)
        } else if (mode == 4) {
            headerView.setCanvasCanScale(true)
        }
    }

    override fun setHorizontalLineShow(show: Boolean) {
        previewPresenter.setHorizontalLineShow(show)
    }

    override fun setVerticalLineShow(show: Boolean) {
        previewPresenter.setVerticalLineShow(show)
    }

    override fun onCreate() {
        super.onCreate()

        // initData runs before the preview presenter is created; it seeks to the start, pauses and
        // registers the player listeners.
        initData()

        previewPresenter.setListener(this)
        previewPresenter.performCreate()
    }

    override fun onDestroy() {
        super.onDestroy()

        previewPresenter.performDestroy()

        unregisterListeners()
    }

    fun onStateChanged(state: Int) {
        previewPresenter.refresh()

        val allowScale = state == 9
        headerView.setCanvasCanScale(allowScale)
        previewPresenter.setBorderShow(allowScale)
        if (allowScale) {
            applyTrackTransform()
        }
    }

    fun setRatioByType(type: Int) {
        previewPresenter.setAspectRatio(RatioIndexer.getRatioValue(type))
    }

    fun seekTo(timelineUs: Long) {
        // Seeks are ignored once the editor reports that it is destroyed.
        if (!editor.isDestroy) {
            editor.player.seekTo(timelineUs, Const.SeekFlag.SeekGoing)
        }
    }
}
