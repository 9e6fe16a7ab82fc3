/*
 * Connects the editor's player (mBaseEnv.marvel) and clip store (mBaseEnv.exporter) to a
 * MarvelView made of a surface, a bubble overlay and masks. Bubble gestures arrive through
 * MarvelView.Listener callbacks: moves turn bubble geometry into a normalized position, scale and
 * rotation that applyClipTransform writes through the editor, while showing the menu opens an undo
 * transaction that segment selection commits. Player callbacks flow back the other way: a seek
 * resyncs the bubbles when the selected clip's active state flips, and frame updates schedule a
 * debounced bubble refresh. Lifecycle order matters: onCreate selects the main project and hides
 * the canvas mask, onEnterScope attaches and prepares the player, and onDestroy unregisters and
 * cancels any pending refresh.
 */
package com.taobao.tixel.piuikit.preview

import android.content.Context
import android.text.TextUtils
import android.view.SurfaceView
import android.view.View
import com.alibaba.marvel.java.OnFrameUpdateListener
import com.alibaba.marvel.java.OnSeekListener
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.HapticHelper
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.listener.KeyboardListener
import com.taobao.tixel.pimarvel.listener.PanelVisibilityListener
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.pimarvel.model.word.WordTextData
import com.taobao.tixel.pimarvel.model.word.WordStyleApplier
import com.taobao.tixel.pimarvel.transform.TransformProvider
import com.taobao.tixel.pimarvel.undo.UndoRegistry
import com.taobao.tixel.piuikit.R
import com.taobao.tixel.piuikit.bubble.BubbleBean
import com.taobao.tixel.piuikit.bubble.BubbleController
import com.taobao.tixel.piuikit.bubble.BubbleEventListener

class MarvelPresenter(
        context: Context,
        private val mBaseEnv: EditorModelHolder,
        private val externalListener: RangeHandleRenderer.RangeChangeListener? = null
) : BasePresenter2(context), OnFrameUpdateListener, OnSeekListener, MarvelView.Listener {
    /**
     * The view gets this presenter as its listener, so bubble and range callbacks from the view
     * land here.
     */
    private val marvelView: MarvelView = MarvelView(context, this)
    /**
     * refresh, onFrameUpdate and onDestroy all use this one instance, so ThreadManager.remove can
     * cancel a pending post.
     */
    private val refreshTask = MarvelBubbleUpdateTask(this)
    /**
     * Result of the previous onSeek visibility check; the bubbles are resynced only when it
     * changes.
     */
    private var wasVisible: Boolean = false
    private var listener: BubbleEventListener? = null
    /**
     * Gates frame-driven refreshes in onFrameUpdate; it starts as true.
     */
    private var updatesEnabled: Boolean = true

    val surfaceView: SurfaceView
        get() = marvelView.surfaceView

    override fun getView(): View = marvelView

    /**
     * Measured sizes are 0 until the surface has been measured.
     */
    val surfaceViewHeight: Int
        get() = marvelView.surfaceView.measuredHeight

    val surfaceViewWidth: Int
        get() = marvelView.surfaceView.measuredWidth

    /**
     * Does nothing for an empty id or an id with no clip. For word clips (clipType 8), scale, x
     * and y are written as style properties 7, 8 and 9 on layer 2 if the clip has an effect style,
     * or on layer 1 if not. Other clips use the editor's setPosition and setScale.
     */
    private fun applyClipTransform(id: String, posX: Float, posY: Float, rotateRads: Float, scale: Float) {
        if (TextUtils.isEmpty(id)) {
            return
        }
        val clip = mBaseEnv.exporter.findClip<BaseClip>(id)
        if (clip != null) {
            val marvel = mBaseEnv.marvel
            var layer2: Int
            if (clip.clipType == 8) {
                layer2 = if ((clip as WordTextData).hasEffectStyle()) {
                    2
                } else {
                    1
                }
                WordStyleApplier.applyStyleProperty(marvel, id, layer2, 7, scaleToFontSize(scale))
                WordStyleApplier.applyStyleProperty(marvel, id, layer2, 8, posX)
                WordStyleApplier.applyStyleProperty(marvel, id, layer2, 9, posY)
            } else {
                layer2 = -1
                marvel.editor.setPosition(id, posX, posY)
                marvel.editor.setScale(id, scale)
            }
            val rotate = marvel.editor.getRotate(id)
            // The rotation is written only when it differs from the editor's current value; for
            // word clips it is also mirrored into style property 10 on the same layer.
            if (rotate.compareTo(rotateRads) != 0) {
                marvel.editor.setRotate(id, rotateRads)
                if (clip.clipType == 8 && layer2 != -1) {
                    WordStyleApplier.applyStyleProperty(marvel, id, layer2, 10, rotateRads)
                }
            }
        }
    }

    /**
     * The player is attached to this view's surface and this presenter is registered for frame and
     * seek callbacks before prepare is called.
     */
    private fun attachAndPrepare() {
        val marvel = mBaseEnv.marvel
        marvel.player.attachTo(marvelView.surfaceView)
        marvel.listeners.register(this)
        marvel.player.prepare()
    }

    private fun pausePlayback() {
        if (mBaseEnv.marvel.isPlaying) {
            mBaseEnv.marvel.player.pause()
        }
    }

    // Converts a bubble scale factor to the size level used by word clips
    private fun scaleToFontSize(scale: Float): Int {
        // Scales above 1 map linearly onto 15 and up, e.g. 2.0 gives 42 + 15 = 57 and 3.0 gives 85
        // + 15 = 100. Scales up to 1 use the second line, e.g. 0.3 gives 0 + 1 = 1. The result is
        // not clamped: scale 0 gives -6 + 1 = -5.
        if (scale > 1.0f) {
            return ((scale - 1.0f) * 85.0f / 2.0f).toInt() + 15
        }
        return (14.0f * (scale - 0.3f) / 0.7f).toInt() + 1
    }

    private fun clearListener() {
        mBaseEnv.marvel.listeners.unregister(this)
    }

    private fun init() {
        // Selects the main project before anything else edits it; the canvas mask starts hidden.
        mBaseEnv.marvel.editor.selectMainProject()
        setCanvasMaskVisible(false)
    }

    fun setListener(listener: BubbleEventListener) {
        this.listener = listener
    }

    override fun onStartChange(offset: Float) {
        externalListener?.onStartChange(offset)
    }

    override fun onEndChange(offset: Float) {
        externalListener?.onEndChange(offset)
    }

    override fun onDrag(offset: Float) {
        externalListener?.onDrag(offset)
    }

    override fun onTap(x: Float, y: Float) {
    }

    override fun onTextCommit(id: String?, detached: Boolean) {
        // Only commits that are not detached are forwarded to the bubble event listener.
        if (!detached) {
            mBaseEnv.exporter.containsClip(id)
            if (null != listener) {
                listener!!.onTextCommit(id, detached)
            }
        }
    }

    /**
     * Input is allowed only while playback is stopped and the clip is a TransformProvider that is
     * active at the current time; an unknown id gives false.
     */
    override fun onTextInput(id: String?, count: Int): Boolean {
        if (mBaseEnv.marvel.isPlaying) {
            return false
        }

        val clip = mBaseEnv.exporter.findClip<BaseClip>(id)

        return if (clip !is TransformProvider) {
            false
        } else isClipActive(clip)
    }

    override fun onMenuShow() {
        pausePlayback()
        // An undo transaction is opened only when a clip is selected; onSegmentSelected commits it
        // under the same "BubbleTouch" name.
        val clip = mBaseEnv.exporter.getSelectedClip<BaseClip>()
        if (clip != null) {
            UndoRegistry.startTransaction("BubbleTouch")
        }
    }

    override fun onMenuHide() {}

    override fun isMenuVisible(): Boolean {
        // Always reports the menu as visible, whatever onMenuShow or onMenuHide did.
        return true
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // Player listeners are bound before the surface is attached and prepared; onExitScope
        // clears them but does not detach the surface.
        mBaseEnv.marvel.bindListeners()
        attachAndPrepare()
    }

    override fun onExitScope() {
        super.onExitScope()
        mBaseEnv.marvel.clearListeners()
    }

    override fun onSeek(positionUs: Long) {
        val manager = mBaseEnv.exporter
        var isVisible = false

        // With no selected clip, the selection is cleared and isVisible stays false.
        val clip = manager.getSelectedClip<BaseClip>()
        if (clip != null) {
            isVisible = isClipActive(clip)
        } else {
            marvelView.bubbleView.clearSelection()
        }
        // Resyncing only on a change skips work on seeks that leave the selected clip's active
        // state the same. manager.duration serves as the time here and in isClipActive.
        if (isVisible != wasVisible) {
            marvelView.bubbleView.syncBubblesAtTime(manager.timeline, manager.duration)
            wasVisible = isVisible
        }
    }

    override fun onCreate() {
        super.onCreate()
        init()
    }

    override fun onSegmentSelected(controller: BubbleController?) {
        if (controller != null) {
            // Lays out the box for the clip of the newly selected controller, then commits the
            // undo session and notifies the callback stored under "MarvelViewCallBack", if one is
            // present.
            BoxLayoutHelper.applyLayout(mBaseEnv.marvel, mBaseEnv.exporter.findClip<BaseClip>(controller.clipId))
        }
        val clip = mBaseEnv.exporter.getSelectedClip<BaseClip>()
        if (clip != null) {
            UndoRegistry.commitSession("BubbleTouch", getUpdateActionText(clip))
        }
        val callback = mBaseEnv.getExtra("MarvelViewCallBack") as BubbleSelectionListener?
        if (null != callback) {
            callback!!.onBubbleSelected(controller)
        }
    }

    /**
     * Deletes the clip behind the controller and returns true; a null controller deletes nothing
     * and returns false. The listener is notified in both cases.
     */
    override fun onSegmentUnselected(controller: BubbleController?): Boolean {
        var result = false
        if (controller != null) {
            val id = controller.clipId
            mBaseEnv.exporter.deleteClip(id)
            result = true
        }
        if (null != listener) {
            listener!!.onSegmentUnselected(controller)
        }
        return result
    }

    override fun onBubbleEdit(controller: BubbleBean?) {
        if (controller == null) {
            return
        }

        val id = controller.mClipId

        // The clip is unlinked for every bubble type. Type 0 tells the word keyboard it lost focus
        // and type 1 hides the sticker panel; either extra may be absent.
        mBaseEnv.exporter.unlinkClip(id)
        if (controller.mBubbleType == 0) {
            val listener: KeyboardListener? = mBaseEnv.getExtra("EditWordFacade") as KeyboardListener?
            listener?.onFocusChanged(false)
        }
        if (controller.mBubbleType == 1) {
            val listener: PanelVisibilityListener? = mBaseEnv.getExtra("EditStickerFacade") as PanelVisibilityListener?
            listener?.onPanelHidden()
        }
    }

    override fun onBubbleDelete(bean: BubbleBean?) {
        if (bean != null) {
            val clipId = bean.mClipId
            // Writes the bean's stored position, scale and rotation (converted from degrees to
            // radians) back to the clip.
            applyClipTransform(clipId, bean.mPosX, bean.mPosY,
                    Math.toRadians(bean.mRotateDegree.toDouble()).toFloat(), bean.mScaleFactor)
        }
    }

    override fun onBubbleScaled(controller: BubbleController?) {
        if (controller != null) {
            // After unlinking, the selected clip's description is copied into the editor under the
            // extra key "qinpai_qn_description".
            mBaseEnv.exporter.unlinkClip(controller.clipId)
            val clip = mBaseEnv.exporter.getSelectedClip<BaseClip>()
            if (clip != null) {
                mBaseEnv.marvel.editor.setClipExtra(clip.clipId, "qinpai_qn_description", clip.description)
            }
        }
        if (null != listener) {
            listener!!.onBubbleScaled(controller)
        }
    }

    override fun onBubbleMoved(drawer: BubbleController?) {
        pausePlayback()
        val surfaceView = marvelView.surfaceView
        val surfaceWidth = surfaceView.measuredWidth
        val surfaceHeight = surfaceView.measuredHeight
        if (drawer != null) {
            val bean = drawer.bean
            // Zero sizes are skipped, since both sizes are used as divisors below.
            if (bean != null && bean.mContentWidth > 0 && bean.mContentHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
                val scaledContentWidth = 1.0f * bean.mContentWidth * bean.mScaleFactor
                val scaledContentHeight = 1.0f * bean.mContentHeight * bean.mScaleFactor
                val overlayCenterX = (bean.mLeft + drawer.contentWidth / 2) * 1.0f / surfaceWidth
                val overlayCenterY = (bean.mTop + drawer.contentHeight / 2) * 1.0f / surfaceHeight
                // Position is normalized so that the surface center is 0, then shifted by how far
                // the anchor lies from the content center. Example: surface 1000 wide, mLeft 400
                // and drawer.contentWidth 200 give a center of 0.5; content 100 at scale 2 with
                // anchor 0 gives 0 - 0.5 * 200 / 1000 = -0.1, and with anchor 0.5 gives 0.
                bean.mPosX = overlayCenterX - 0.5f - (0.5f - bean.mAnchorX) * (scaledContentWidth / surfaceWidth)
                bean.mPosY = overlayCenterY - 0.5f - (0.5f - bean.mAnchorY) * (scaledContentHeight / surfaceHeight)

                applyClipTransform(drawer.clipId, bean.mPosX,
                        bean.mPosY,
                        Math.toRadians(bean.mRotateDegree.toDouble()).toFloat(), bean.mScaleFactor)
            }
        }
        if (null != listener) {
            listener!!.onBubbleMoved(drawer)
        }
    }

    fun refresh() {
        // Runs the task directly on the caller's thread, without going through ThreadManager.
        refreshTask.run()
    }

    override fun onFrameUpdate() {
        // Removing before posting collapses a burst of frames into one refresh 300 ms after the
        // last frame; it happens only while the exporter is suspended and updates are enabled.
        if (mBaseEnv.exporter.isSuspended && updatesEnabled) {
            ThreadManager.remove(refreshTask)
            ThreadManager.postDelayed(2, refreshTask, 300L)
        }
    }

    fun setCanvasMaskVisible(visible: Boolean) {
        // GONE also drops the mask from layout; it is invalidated only when shown, so it redraws
        // with the current range.
        marvelView.mCanvasMaskView.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            marvelView.mCanvasMaskView.invalidate()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from the player and cancels a pending refresh, so the task cannot run after
        // destruction.
        clearListener()
        ThreadManager.remove(refreshTask)
    }

    private fun getUpdateActionText(clip: BaseClip): String {
        // Only word (8) and sticker (16) clips get an undo label; any other type commits with an
        // empty string.
        return when (clip.clipType) {
            8 -> {
                ResourceUtil.getString(R.string.action_update_word)
            }
            16 -> {
                ResourceUtil.getString(R.string.action_update_sticker)
            }
            else -> {
                ""
            }
        }
    }

    override fun onAlignChanged(horizontalAligned: Boolean, verticalAligned: Boolean) {
        // Haptic feedback fires when either axis is aligned; each guide line is set to its own
        // flag on every call, so it hides again once alignment is lost.
        if (horizontalAligned || verticalAligned) {
            HapticHelper.performHapticFeedback(marvelView)
        }
        setHorizontalLineShow(horizontalAligned)
        setVerticalLineShow(verticalAligned)
    }

    fun setVerticalLineShow(show: Boolean) {
        marvelView.mFullMaskView.setVerticalLineShow(show)
    }

    fun setHorizontalLineShow(show: Boolean) {
        marvelView.mFullMaskView.setHorizontalLineShow(show)
    }

    fun setBorderShow(show: Boolean) {
        marvelView.mFullMaskView.setBorderShow(show)
    }

    fun setRotateTextVisibility(visible: Boolean) {
        marvelView.mFullMaskView.setRotateTextVisibility(visible)
    }

    fun setAspectRatio(ratio: Float) {
        marvelView.setAspectRatio(ratio)
    }

    fun updateMask(left: Int, top: Int, right: Int, bottom: Int, padding: Float) {
        marvelView.mFullMaskView.setBorderParams(left, top, right, bottom, padding)

    }

    fun isClipActive(clip: BaseClip): Boolean {
        val manager = mBaseEnv.exporter
        // The range is half-open: a clip spanning 0 to 1000000 µs is active at 999999 but not at
        // 1000000.
        return clip.startTimeUs <= manager.duration && clip.endTimeUs > manager.duration
    }

    companion object {
        /**
         * Static accessors that expose the private environment and view to Java callers.
         */
        @JvmStatic
        fun getMarvel(presenter: MarvelPresenter): EditorModelHolder = presenter.mBaseEnv

        @JvmStatic
        fun getMarvelView(presenter: MarvelPresenter): MarvelView = presenter.marvelView
    }
}
