/*
 * Runs the template cut editor: a presenter ties a MarvelBox (its player and editor) to a
 * CutVideoEditView and its tab pager, and the activity at the end creates the presenter and
 * forwards activity results to it. Construction reads the draft id, the template source and the
 * template bean from session state. It then reuses an existing box when a positive "marvel_box_id"
 * extra is present, or it creates a box and loads the template into it, swapping in the chosen
 * media. Player callbacks, delayed jobs and dialogs hold the presenter only through weak
 * references, so they do nothing once it is collected. Touches on the preview, the bubbles and the
 * segment panels select a clip by id, then edit its position, scale, crop or text through the
 * editor, and changes are saved as JSON drafts unless the box was reused.
 */
package com.taobao.tixel.magicwand.business.cut

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.marvel.Const
import com.alibaba.marvel.java.OnCompleteListener
import com.alibaba.marvel.java.OnPrepareListener
import com.alibaba.marvel.java.OnProgressListener
import com.alibaba.marvel.java.OnSeekListener
import com.alibaba.marvel.java.ResourceInspector
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.cut.text.CutTextPresenter
import com.taobao.tixel.magicwand.business.cut.text.TextEditListener
import com.taobao.tixel.magicwand.business.cut.textsegment.TextSegment
import com.taobao.tixel.magicwand.business.cut.textsegment.TextSegmentPanel
import com.taobao.tixel.magicwand.business.cut.textsegment.TextSegmentUtils
import com.taobao.tixel.magicwand.business.edit.TransformProvider
import com.taobao.tixel.magicwand.business.edit.header.TransformTouchListener
import com.taobao.tixel.magicwand.business.edit.model.data.Clip
import com.taobao.tixel.magicwand.business.edit.music.MusicHelper
import com.taobao.tixel.magicwand.business.edit.sticker.StickerTextData
import com.taobao.tixel.magicwand.business.edit.word.WordItem
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleBean
import com.taobao.tixel.magicwand.business.edit.word.textedit.bubble.BubbleItem
import com.taobao.tixel.magicwand.business.publish.alternative.DialogFactory
import com.taobao.tixel.magicwand.business.select.base.segment.Segment
import com.taobao.tixel.magicwand.business.select.base.segment.videosegment.VideoSegment
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean
import com.taobao.tixel.magicwand.business.templatedetail.bean.TemplateDetailBean
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.utils.HapticUtils
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pimarvel.draft.DraftListener
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.pimarvel.draft.ExtraDraft
import com.taobao.tixel.pimarvel.draft.JsonDraftAction
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.util.thread.ThreadUtils
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * The view, the text editor, transform touch handling and the draft manager all call back into
 * this one instance, so the selection and play state fields below are shared by all of those
 * callbacks.
 */
class CutVideoEditPresenter(context: Context) : BasePresenter2(context),
    CutVideoEditView.IViewCallback,
    TextEditListener,
    TransformTouchListener.TransformCallback,
    DraftListener {

    /**
     * These three are assigned only inside init(), which runs only when the session holds a
     * TemplateDetailBean; otherwise they stay unset and any access throws. checkData() reports
     * that same condition.
     */
    private lateinit var videoEditView: CutVideoEditView
    private lateinit var detailBean: TemplateDetailBean
    private lateinit var marvelBox: MarvelBox
    private var pagerAdapter: CutTabAdapter? = null

    /**
     * Id of the clip whose overlay, pan and scale are being edited. selectClip sets it, and
     * captureSubVideo reads from it rather than from the bean's own target id.
     */
    private var selectedClipId: String? = null
    /**
     * Last position from onPageSelected. save and updateSubVideo ask the adapter for the presenter
     * at this index, so a segment-changed notice reaches a panel only while that panel is the
     * current page.
     */
    private var pageIndex = 0
    /**
     * Becomes true once any sub-video's target clip has type "pip", and it then stays true. It
     * switches every transform edit from setPosition/setScale to the "crop" float properties.
     */
    private var mHasPipClip = false
    // 1: initial, 2: playing, 8: paused
    private var playState = 1
    /**
     * Sticker and text overlay clips collected by loadClipList. Selection is stored on these
     * objects, and getSelectedClip returns the first one flagged.
     */
    private val clipList: MutableList<Clip> = mutableListOf()
    /**
     * Stays -1 until init reads the intent extra, and a missing extra gives 0. Only values above
     * zero count as a reused box.
     */
    private var marvelBoxId = -1
    /**
     * Tracking bit set: 1 after a bubble move, 2 after a bubble tap, 4 after canStart removes a
     * clip. Bits are only ever added, and the value is sent with the export click.
     */
    private var bubbleState = 0
    private var textEditPresenter: CutTextPresenter? = null
    /**
     * Bounds the polling in updateSelectedOverlay. It is reset to 0 on each selection, pan or
     * scale and incremented per attempt, so at most four attempts (counts 0 to 3) run before
     * polling stops.
     */
    private var mRetryCount = 0
    /**
     * Empty means no draft exists yet. saveDraft then creates an id from the current time in
     * milliseconds and keeps reusing it for later saves.
     */
    private var draftId: String = ""
    /**
     * Template type recorded as the draft's type when saving.
     */
    private val draftSource: Int

    init {
        draftId = ProjectParams.getDraftId()
        draftSource = ProjectParams.getTemplate()
        val extra = QPSession.getExtra("template_bean")
        // When the session has no template bean, nothing else is set up: the view, the box and the
        // adapter remain uninitialised.
        if (extra is TemplateDetailBean) {
            detailBean = extra
            init()
        }
    }

    private fun init() {
        // The cast requires the context to be an Activity. The default of 0 makes isFromMarvelBox
        // false.
        marvelBoxId = (mContext as Activity).intent.getIntExtra("marvel_box_id", 0)
        // A reused box already holds the template, so only text segments, pip detection and cover
        // paths are rebuilt. A new box must first load the template JSON and have the user's media
        // swapped in.
        if (isFromMarvelBox) {
            marvelBox = MarvelBox.obtain(marvelBoxId)
            loadTemplateClips(detailBean)
        } else {
            marvelBox = MarvelBox.create(mContext)
            loadTemplate(detailBean)
        }
        val adapter = CutTabAdapter(this, detailBean)
        pagerAdapter = adapter
        // The view needs the adapter and this presenter as its callback. It must exist before
        // setupMarvelPlayer attaches the player to its surface.
        videoEditView = CutVideoEditView(mContext, detailBean.mRatio, adapter, this)
        setupMarvelPlayer()
        // Playback starts here only for a reused box. For a new box, this call is skipped.
        if (isFromMarvelBox) {
            startVideo()
        }
        // Overlay clips are read from the editor 500 ms later through ThreadUtils. The runnable
        // keeps only a weak reference, so it is skipped if the presenter has already been
        // collected.
        ThreadUtils.postDelayed(2, LoadClipsRunnable(this), 500L)
    }

    private val isFromMarvelBox: Boolean get() = marvelBoxId > 0

    private class LoadClipsRunnable(presenter: CutVideoEditPresenter) : Runnable {
        private val reference = WeakReference(presenter)

        override fun run() {
            reference.get()?.let {
                it.loadClipList()
            }
        }
    }

    private class PresenterRefreshRunnable(presenter: CutVideoEditPresenter) : Runnable {

        private val reference = WeakReference(presenter)

        override fun run() {
            reference.get()?.let { it.updateSelectedOverlay() }
        }
    }

    /**
     * The player reports progress as a fraction of the duration. For example, 0.25 of an 8,000,000
     * µs timeline gives 2,000,000 µs and 25 percent.
     */
    private class ProgressListener(presenter: CutVideoEditPresenter) : OnProgressListener {

        private val reference = WeakReference(presenter)

        override fun onProgress(progress: Float) {
            reference.get()?.let {
                val durationUs = it.marvelBox.player.getDurationUs()
                val progressUs = (progress * durationUs).toLong()
                it.videoEditView.updateProgress(it.progressPercent(progressUs), progressUs, durationUs)
            }
        }
    }

    private class PrepareListener(presenter: CutVideoEditPresenter) : OnPrepareListener {

        private val reference = WeakReference(presenter)

        /**
         * Once the player is prepared, the progress display resets to 0 and shows the now-known
         * duration.
         */
        override fun onPrepared() {
            reference.get()?.let {
                it.videoEditView.updateProgress(0, 0L, it.marvelBox.player.getDurationUs())
            }
        }
    }

    private class CompleteListener(presenter: CutVideoEditPresenter) : OnCompleteListener {

        private val reference = WeakReference(presenter)

        /**
         * When playback completes, startVideo runs again, which also clears every overlay
         * selection and the text panel's selection.
         */
        override fun onComplete() {
            reference.get()?.let {
                it.startVideo()
            }
        }
    }

    private object NoopSeekListener : OnSeekListener {

        override fun onSeek(timeUs: Long) {

        }
    }

    /**
     * Returns Pass for every resource, so template loading never rejects one.
     */
    private object PassResourceInspector : ResourceInspector {

        override fun onResourceInspect(resourceInfo: MutableMap<String, String>?): ResourceInspector.Ret {
            return ResourceInspector.Ret.Pass
        }
    }

    private class SyncClipsRunnable(presenter: CutVideoEditPresenter) : Runnable {

        private val reference = WeakReference(presenter)

        override fun run() {
            reference.get()?.let {
                for (clip in it.clipList) {
                    it.syncClipInfo(clip)
                }
            }
        }
    }

    /**
     * Called from init and again from each onEnterScope. This re-registers the listeners that
     * onExitScope removed with clearListener, and prepare() runs on every call.
     */
    private fun setupMarvelPlayer() {
        marvelBox.player.attachTo(videoEditView.getSurfaceView())
        marvelBox.player.setOnPrepareListener(PrepareListener(this))
        marvelBox.player.setOnCompleteListener(CompleteListener(this))
        marvelBox.player.setOnSeekListener(NoopSeekListener)
        marvelBox.player.setOnProgressListener(ProgressListener(this))
        marvelBox.player.prepare()
    }

    private fun postPlayerReady() {
        // The runnable is posted to the view, so the transform sync happens in the view's message
        // queue after the player has been set up again.
        videoEditView.post(SyncClipsRunnable(this))
    }

    /**
     * Adds one Clip per sticker id and then one per text id, appending to clipList and showing
     * each one; a null id list is skipped. It appends without clearing, and init schedules it only
     * once.
     */
    private fun loadClipList() {
        val stickerClips = marvelBox.editor.getClipIdsInAllTracks("sticker")
        stickerClips?.forEach {
            val data = StickerTextData()
            data.clipId = it
            clipList.add(data)
            videoEditView.showSegment(data)
        }
        val textClips = marvelBox.editor.getClipIdsInAllTracks("text")
        textClips?.forEach {
            val data = WordItem()
            data.clipId = it
            clipList.add(data)
            videoEditView.showSegment(data)
        }
        videoEditView.play()
    }

    private fun loadTemplateClips(templateDetailBean: TemplateDetailBean) {
        templateDetailBean.mSubTextList = TextSegmentUtils.buildSegments(marvelBox)
        for (item in templateDetailBean.mSubVideoList) {
            // The flag is OR-accumulated, so a single pip clip among the sub-videos turns on
            // crop-based editing for all of them.
            mHasPipClip = mHasPipClip or ("pip" == marvelBox.editor.getClipType(item.mTargetId))
        }
        if (templateDetailBean.mSubVideoList.isNotEmpty()) {
            // Only the first sub-video's media info is loaded, and it loads asynchronously.
            loadVideoFile(templateDetailBean.mSubVideoList[0].getFilePath())
        }
        assignCoverPaths()
    }

    private fun refreshTimeline() {
        videoEditView.play()
        refreshTextSegments()
    }

    /**
     * Gives each text segment the selected path of the first sub-video whose cumulative end
     * reaches the segment's start. For example, durations of 2000 ms and 3000 ms give ends at
     * 2,000,000 and 5,000,000 µs. A segment starting at 2,000,000 takes the first path, one at
     * 3,500,000 takes the second, and one past 5,000,000 keeps its old cover.
     */
    private fun assignCoverPaths() {
        // The lists come from a Java bean, so each is checked for null as well as for being empty
        // before indexing.
        if (detailBean.mSubVideoList == null || detailBean.mSubVideoList.isEmpty()) {
            return
        }
        if (detailBean.mSubTextList == null || detailBean.mSubTextList.isEmpty()) {
            return
        }
        for (i in detailBean.mSubTextList.indices) {
            val seg = detailBean.mSubTextList[i]
            var currentTimeStamp = 0L
            for (j in detailBean.mSubVideoList.indices) {
                val subVideo = detailBean.mSubVideoList[j]
                currentTimeStamp += subVideo.mDurationMs * 1000
                if (seg.startTimeUs <= currentTimeStamp) {
                    seg.coverPath = subVideo.mSelectPath
                    break
                }
            }
        }
    }

    private fun refreshTextSegments() {
        // The "!!" throws if the adapter is unset, which is only the case before init has run.
        val textTab = pagerAdapter!!.getPageByKey("cutedit_text_tab")
        if (textTab is TextSegmentPanel) {
            textTab.clearSelection()
        }
    }

    /**
     * Returns the first non-empty selected path, or "" when there is none. saveDraft skips saving
     * on "", and also uses this path as the draft cover.
     */
    private fun getFirstVideoPath(): String {
        if (detailBean.mSubVideoList.isEmpty()) {
            return ""
        }
        for (bean in detailBean.mSubVideoList) {
            if (bean != null && !TextUtils.isEmpty(bean.mSelectPath)) {
                return bean.mSelectPath
            }
        }
        return ""
    }

    private fun getSelectedClip(): Clip? {
        for (clip in clipList) {
            if (clip.isSelected) {
                return clip
            }
        }
        return null
    }

    private fun setSelectedPosition(x: Float, y: Float) {
        val clip = getSelectedClip()
        if (clip != null) {
            marvelBox.editor.setPosition(clip.getClipId(), x, y)
        }
    }

    /**
     * Writes only when the rotation actually changes, and triggers haptic feedback when the new
     * value is exactly 0. Moving through other angles therefore gives no feedback.
     */
    private fun setSelectedRotation(rotate: Float) {
        val clip = getSelectedClip() ?: return
        if (marvelBox.editor.getRotate(clip.getClipId()).compareTo(rotate) != 0) {
            marvelBox.editor.setRotate(clip.getClipId(), rotate)
            if (rotate.compareTo(0F) == 0) {
                HapticUtils.performHaptic(videoEditView)
            }
        }
    }

    /**
     * Draws the crop rectangle around the selected clip once the editor reports a positive content
     * size. Until then it retries every 100 ms through a weakly held runnable. The counter rises
     * before each attempt and the check is <= 3, so a blank id does nothing and each reset allows
     * at most four attempts.
     */
    private fun updateSelectedOverlay() {
        if (!TextUtils.isEmpty(selectedClipId) && mRetryCount <= 3) {
            mRetryCount++
            val clipX = marvelBox.editor.getPositionX(selectedClipId)
            val clipY = marvelBox.editor.getPositionY(selectedClipId)
            val clipW = marvelBox.editor.getContentWidth(selectedClipId)
            val clipH = marvelBox.editor.getContentHeight(selectedClipId)
            if (clipW > 0 && clipH > 0) {
                videoEditView.setCropRect(clipX, clipY, clipW, clipH)
            } else {
                videoEditView.postDelayed(PresenterRefreshRunnable(this), 100)
            }
        }
    }

    /**
     * Returns an integer percent with truncation: 1,234,567 µs of 5,000,000 µs gives 24. A zero
     * duration returns 0 instead of dividing by zero.
     */
    private fun progressPercent(us: Long): Int {
        val total = marvelBox.player.getDurationUs()
        return if (total == 0L) 0 else (us * 100 / total).toInt()
    }

    /**
     * Choosing a different clip resets its crop to the full 0..1 rectangle, while choosing the
     * same id again keeps the current crop. A null id clears the selection. The retry counter
     * resets in every case so that the overlay can be polled again.
     */
    private fun selectClip(clipId: String?) {
        if (clipId != null && clipId != selectedClipId) {
            marvelBox.editor.setClipCropRect(clipId, 0f, 0f, 1f, 1f)
        }
        mRetryCount = 0
        selectedClipId = clipId
    }

    override fun onTextCommit(clipId: String, selected: Boolean) {
        // Every clip with a matching id gets the flag, not only the first.
        for (clip in clipList) {
            if (clip.getClipId() == clipId) {
                clip.setSelected(selected)
            }
        }
    }

    /**
     * Returns null when the text tab is not a TextSegmentPanel or when no segment's data id
     * matches. The list cast is unchecked.
     */
    private fun findTextSegment(clipId: String): Segment<TextSegment>? {
        val textTab = pagerAdapter!!.getPageByKey("cutedit_text_tab")
        if (textTab is TextSegmentPanel) {
            return (textTab.getSegments() as List<Segment<TextSegment>>).firstOrNull { it.data.id == clipId }
        }
        return null
    }

    /**
     * The text editor presenter is created once, on first use: it is added to the view hidden and
     * then created. Each call enters its scope and shows the dialog for the segment's index.
     * onExitScope and onDestroy forward to it.
     */
    private fun openTextEditor(segment: Segment<TextSegment>) {
        if (textEditPresenter == null) {
            textEditPresenter = CutTextPresenter(mContext, this)
            videoEditView.addView(textEditPresenter!!.view)
            textEditPresenter!!.view.visibility = View.GONE
            textEditPresenter!!.performCreate()
        }
        textEditPresenter!!.performEnterScope()
        textEditPresenter!!.showConfirmDialog(segment.index, segment.data)
    }

    /**
     * Removes, rather than just unselects, the first text panel segment whose data id matches.
     * Nothing happens when no segment matches.
     */
    private fun deselectTextSegment(clipId: String) {
        val textTab = pagerAdapter!!.getPageByKey("cutedit_text_tab")
        if (textTab is TextSegmentPanel) {
            val segment = (textTab.getSegments() as List<Segment<TextSegment>>).firstOrNull { it.data.id == clipId } ?: return
            textTab.removeSegment(segment)
        }
    }

    private fun scrollToTextSegment(clipId: String) {
        val textTab = pagerAdapter!!.getPageByKey("cutedit_text_tab")
        if (textTab is TextSegmentPanel) {
            // An index of -1 means no segment matched, so the selection is left unchanged.
            val index = (textTab.getSegments() as List<Segment<TextSegment>>).indexOfFirst { it.data.id == clipId }
            if (index >= 0) {
                textTab.selectSegment(index)
            }
        }
    }

    /**
     * Copies the crop screen's result onto the first sub-video with the same target id, then
     * stops. The clip's source window in µs runs from mStartTimeMs for the stored duration, so a
     * start of 1500 ms with a duration of 3000 ms gives 1,500,000 to 4,500,000. Without pip, the
     * bean's position and scale are applied. With pip, its four crop properties are applied.
     */
    private fun updateSubVideo(bean: SubVideoBean) {
        for (i in detailBean.mSubVideoList.indices) {
            val subBean = detailBean.mSubVideoList[i]
            if (!TextUtils.equals(bean.mTargetId, subBean.mTargetId)) {
                continue
            }
            subBean.mSelectPath = bean.mSelectPath
            subBean.mStartTimeMs = bean.mStartTimeMs
            subBean.mCoverPath = bean.mCoverPath
            subBean.mPositionX = bean.mPositionX
            subBean.mPositionY = bean.mPositionY
            subBean.mScale = bean.mScale
            marvelBox.editor.changeClipRes(
                subBean.mTargetId, subBean.mSelectPath,
                bean.mStartTimeMs * 1000,
                (bean.mStartTimeMs + subBean.mDurationMs) * 1000
            )
            if (!mHasPipClip) {
                marvelBox.editor.setPosition(subBean.mTargetId, bean.mPositionX, bean.mPositionY)
                marvelBox.editor.setScale(subBean.mTargetId, bean.mScale)
            } else {
                marvelBox.editor.setFloatProperty(subBean.mTargetId, "crop", "xOffset", bean.mXOffset)
                marvelBox.editor.setFloatProperty(subBean.mTargetId, "crop", "yOffset", bean.mYOffset)
                marvelBox.editor.setFloatProperty(subBean.mTargetId, "crop", "width", bean.mWidth)
                marvelBox.editor.setFloatProperty(subBean.mTargetId, "crop", "height", bean.mHeight)
            }
            // Only the current page is notified, and only when it is a VideoSegment, which redraws
            // row i.
            val presenter = pagerAdapter!!.getPresenter(pageIndex)
            if (presenter is VideoSegment) {
                presenter.notifySegmentChanged(i)
            }
            break
        }
    }

    /**
     * Applies the edit first so that the saved JSON of detailBean already contains it.
     */
    private fun applySubVideo(bean: SubVideoBean) {
        updateSubVideo(bean)
        saveDraft(false)
    }

    /**
     * Takes a snapshot of the selected clip's position, size and scale into the bean before the
     * crop screen opens. The crop offsets are read only for pip clips.
     */
    private fun captureSubVideo(bean: SubVideoBean) {
        bean.mHasPipClip = mHasPipClip
        bean.mPositionX = marvelBox.editor.getPositionX(selectedClipId)
        bean.mPositionY = marvelBox.editor.getPositionY(selectedClipId)
        bean.mWidth = marvelBox.editor.getContentWidth(selectedClipId)
        bean.mHeight = marvelBox.editor.getContentHeight(selectedClipId)
        bean.mScale = marvelBox.editor.getScale(selectedClipId)
        if (mHasPipClip) {
            bean.mXOffset = marvelBox.editor.getFloatProperty(selectedClipId, "crop", "xOffset")
            bean.mYOffset = marvelBox.editor.getFloatProperty(selectedClipId, "crop", "yOffset")
        }
    }

    private fun pauseVideo() {
        playState = 8
        videoEditView.pause()
        marvelBox.player.pause()
    }

    /**
     * Sets the playing state, starts the player, then resumes and releases the view. It also
     * clears the selection on every overlay clip and resets the text panel selection.
     */
    private fun startVideo() {
        playState = 2
        marvelBox.player.start()
        videoEditView.resume()
        videoEditView.release()
        for (clip in clipList) {
            clip.setSelected(false)
        }
        refreshTimeline()
    }

    /**
     * The text editor gets the back event first. Otherwise a session with a new box asks for
     * confirmation and finishes through CloseListener, while a reused box falls back to the
     * default handling.
     */
    override fun handleBack(fromButton: Int): Boolean {
        if (textEditPresenter != null) {
            if (textEditPresenter!!.handleBack(fromButton)) {
                return true
            }
        }
        if (!isFromMarvelBox) {
            showConfirmDialog(R.string.confirm_back_up, CloseListener(this))
            return true
        }
        return super.handleBack(fromButton)
    }

    private class CloseListener(presenter: CutVideoEditPresenter) : BasePresenter2.CloseListener {

        private val reference = WeakReference(presenter)

        override fun onCloseEvent() {
            reference.get()?.let {
                (it.mContext as Activity).finish()
            }
        }
    }

    /**
     * A null path does nothing.
     */
    private fun loadVideoFile(path: String?) {
        path?.let { BoxLayoutHelper.loadMediaInfoAsync(marvelBox, it, null) }
    }

    /**
     * Loads the template JSON, accepting every resource, then swaps in the user's media for each
     * sub-video that is not fixed. Without extras, the resource is replaced together with its
     * source window in µs. With an extend map, the extras call is used and the start and end times
     * are set separately.
     */
    private fun loadTemplate(templateDetailBean: TemplateDetailBean) {
        marvelBox.load(templateDetailBean.getMarvelJsonPath(), PassResourceInspector)
        templateDetailBean.mSubTextList = TextSegmentUtils.buildSegments(marvelBox)
        for (item in templateDetailBean.mSubVideoList) {
            mHasPipClip = mHasPipClip or ("pip" == marvelBox.editor.getClipType(item.mTargetId))
        }
        for (item in templateDetailBean.mSubVideoList) {
            // Fixed items keep the template's own media and transform; only the mute step below
            // applies to them.
            if (!item.isFixItem()) {
                if (item.mExtendMap == null) {
                    marvelBox.editor.changeClipRes(
                        item.mTargetId, item.mSelectPath,
                        TimeUnit.MILLISECONDS.toMicros(item.mStartTimeMs),
                        TimeUnit.MILLISECONDS.toMicros(item.mStartTimeMs + item.mDurationMs)
                    )
                } else {
                    marvelBox.editor.changeClipResWithExtras(item.mTargetId, item.mSelectPath, item.mExtendMap)
                    marvelBox.editor.setSourceStartTimeUs(item.mTargetId, TimeUnit.MILLISECONDS.toMicros(item.mStartTimeMs))
                    marvelBox.editor.setSourceEndTimeUs(item.mTargetId, TimeUnit.MILLISECONDS.toMicros(item.mStartTimeMs + item.mDurationMs))
                }
                if (!mHasPipClip) {
                    // A scale of 0 or less leaves the template's scale unchanged, and the position
                    // is written only when no pip clip exists.
                    if (item.mScale > 0) {
                        marvelBox.editor.setScale(item.mTargetId, item.mScale)
                    }
                    marvelBox.editor.setPosition(item.mTargetId, item.mPositionX, item.mPositionY)
                }
            }
            if (item.mIsMute) {
                marvelBox.editor.setClipVolume(item.mTargetId, 0F)
            }
        }
        if (templateDetailBean.mSubVideoList.isNotEmpty()) {
            loadVideoFile(templateDetailBean.mSubVideoList[0].getFilePath())
        }
        assignCoverPaths()
    }

    /**
     * Writes the text to the segment at this index in detailBean and to the editor; an index out
     * of range throws. A null or blank audio path mutes the segment's extra clip with gain 0.
     * Otherwise the extra clip's source becomes that file from 0 to timeLengthUs, at gain 1.
     */
    override fun save(index: Int, text: String, filePath: String?, timeLengthUs: Long) {
        val segment = detailBean.mSubTextList[index]
        segment.text = text
        marvelBox.editor.setText(segment.id, text)
        val audioGain = if (filePath == null || filePath.isBlank()) {
            0F
        } else {
            marvelBox.editor.changeClipRes(segment.extraClipId, filePath, 0L, timeLengthUs)
            1F
        }
        marvelBox.editor.setClipVolume(segment.extraClipId, audioGain)
        val presenter = pagerAdapter!!.getPresenter(pageIndex)
        if (presenter is TextSegmentPanel) {
            presenter.notifySegmentChanged(index)
        }
    }

    override fun getView(): View? {
        return videoEditView
    }

    override fun getMinDurationMs(): Long = 0

    /**
     * Tests the same condition that the constructor uses before running init().
     */
    override fun checkData(): Boolean {
        return QPSession.getExtra("template_bean") is TemplateDetailBean
    }

    override fun onPageSelected(position: Int) {
        pageIndex = position
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Any state other than 8 pauses, including the initial state 1. Only the paused state starts
     * playback.
     */
    override fun onPlayButtonClick() {
        if (playState != 8) {
            pauseVideo()
        } else {
            startVideo()
        }
    }

    /**
     * Converts the percent to µs by multiplying before dividing, so 40 percent of 10,000,000 µs
     * gives 4,000,000. The display is updated directly instead of waiting for a progress callback,
     * and playback is then paused.
     */
    override fun seekTo(percent: Int) {
        marvelBox.player.seekTo(marvelBox.player.getDurationUs() * percent / 100, Const.SeekFlag.SeekGoing)
        val progressUs = percent * marvelBox.player.getDurationUs() / 100
        videoEditView.updateProgress(percent, progressUs, marvelBox.player.getDurationUs())
        pauseVideo()
        refreshTimeline()
    }

    override fun onSnap(hasNext: Boolean, hasPrevious: Boolean) {

    }

    /**
     * Only a box created by this presenter is stopped. destroy() runs in both cases, and the text
     * editor is destroyed afterwards.
     */
    override fun onDestroy() {
        if (!isFromMarvelBox) {
            marvelBox.player.stop()
        }
        marvelBox.destroy()
        textEditPresenter?.performDestroy()
    }

    override fun onEditStart() {

    }

    override fun onEditEnd() {

    }

    override fun isEditing(): Boolean {
        return true
    }

    /**
     * Re-attaches the player and its listeners, then refreshes every overlay's transform from the
     * editor.
     */
    override fun onEnterScope() {
        setupMarvelPlayer()
        postPlayerReady()
    }

    /**
     * Pauses and removes the player listeners; onEnterScope registers them again.
     */
    override fun onExitScope() {
        pauseVideo()
        marvelBox.player.clearListener()
        textEditPresenter?.performExitScope()
    }

    override fun onBack() {
        (mContext as Activity).finish()
    }

    override fun onToEdit() {
        // Hands the box id to the export dialog for the deep-edit flow.
        DialogFactory.exportDraft(mContext, marvelBox.id)
        TrackUtils.sendHomeClick("deepedittabbutton", null)
    }

    /**
     * Pulls the current scale, rotation, size and position from the editor into each overlay clip.
     */
    override fun onComposeTouch() {
        for (clip in clipList) {
            syncClipInfo(clip)
        }
    }

    /**
     * Saves the draft first (this is skipped for a reused box). It then sends tracking with the
     * template id and the bubble bit set, opens quick export, and reports the music duration in
     * ms, converted from seconds.
     */
    override fun onExport() {
        saveDraft(false)
        val map = HashMap<String, String>()
        map["template_id"] = "" + ProjectParams.getTemplateId()
        map["bubble_state"] = "" + bubbleState
        TrackUtils.sendHomeClick("combinebutton", map)
        DialogFactory.quickExport(mContext, this.marvelBox.id)
        MusicHelper.reportSingleMusic(detailBean.mMusicId, detailBean.mDurationS * 1000)
    }

    /**
     * Does nothing for a reused box or when no sub-video has a selected path. It stores detailBean
     * as JSON in an ExtraDraft and records the type, the first video path as cover, and the
     * duration in µs (seconds times 1,000,000). Every call in this class passes false.
     */
    private fun saveDraft(saveAs: Boolean) {
        if (isFromMarvelBox) {
            return
        }
        val videoPath = getFirstVideoPath()
        if (!TextUtils.isEmpty(videoPath)) {
            if (TextUtils.isEmpty(draftId)) {
                draftId = System.currentTimeMillis().toString()
            }
            val json = JSON.toJSONString(detailBean)
            DraftManager.getInstance().saveDrafts(
                DraftExportListener(this, saveAs),
                JsonDraftAction(draftId)
                    .setType(draftSource)
                    .setCoverPath(videoPath)
                    .setDuration(detailBean.mDurationS * 1000000L),
                ExtraDraft(draftId).append(json)
            )
        }
    }

    /**
     * Finishes the activity only when the export succeeded and saveAs is true.
     */
    private class DraftExportListener(presenter: CutVideoEditPresenter, val saveAs: Boolean) : DraftManager.ExportCallback {

        private val reference = WeakReference(presenter)

        override fun onDraftExportComplete(success: Boolean) {
            reference.get()?.let {
                if (success && saveAs) {
                    (it.mContext as Activity).finish()
                }
            }
        }
    }

    override fun canPrev(): Boolean {
        return false
    }

    override fun canNext(): Boolean {
        return true
    }

    override fun onSegmentDeselected(segment: Segment<*>) {

    }

    override fun onBubbleScaled(bubbleDrawer: BubbleItem) {

    }

    /**
     * Pauses and clears the view's overlay first. An unselected or fixed video segment is seeked
     * to its clip start and selected. A second click on a selected, non-fixed one opens the crop
     * screen with request code 8, and its result returns through onActivityResult. A selected text
     * segment opens the editor.
     */
    override fun onSegmentClick(segment: Segment<*>) {
        pauseVideo()
        val data = segment.data
        videoEditView.release()
        if (data is SubVideoBean) {
            val clipId = data.mTargetId
            if (!segment.selected || data.isFixItem()) {
                val clipStartTimeUs = marvelBox.editor.getClipStartTimeUs(clipId)
                marvelBox.player.seekTo(clipStartTimeUs, Const.SeekFlag.SeekEnd)
                videoEditView.updateProgress(progressPercent(clipStartTimeUs), clipStartTimeUs, marvelBox.player.getDurationUs())
                selectClip(clipId)
                updateSelectedOverlay()
            } else {
                captureSubVideo(data)
                Navigator.openVideoCrop(mContext, detailBean.mSubVideoList[segment.index], 8)
            }
        } else if (data is TextSegment) {
            if (segment.selected) {
                openTextEditor(segment as Segment<TextSegment>)
            } else {
                // The seek is posted first, and the progress display follows 100 ms later with the
                // segment's start time.
                ThreadUtils.post(2, SeekToStartRunnable(this, data))
                ThreadUtils.postDelayed(2, ShowSegmentProgressRunnable(this, data), 100L)
            }
        }
    }

    private class SeekToStartRunnable(presenter: CutVideoEditPresenter, val data: TextSegment) : Runnable {

        private val reference = WeakReference(presenter)

        override fun run() {
            reference.get()?.let {
                it.marvelBox.player.seekTo(data.startTimeUs, Const.SeekFlag.SeekEnd)
            }
        }
    }

    private class ShowSegmentProgressRunnable(presenter: CutVideoEditPresenter, val data: TextSegment) : Runnable {

        private val reference = WeakReference(presenter)

        override fun run() {
            reference.get()?.let {
                val durationUs = it.marvelBox.player.getDurationUs()
                it.videoEditView.updateProgress(it.progressPercent(data.startTimeUs), data.startTimeUs, durationUs)
            }
        }
    }

    /**
     * The touch is normalised to fractions of the surface size, centred on 0, and compared with
     * rectangles built from the editor's position and content size. For example, x = 270 on a
     * 1080-wide surface gives 0.25 - 0.5 = -0.25. Main-track clips are tested before pip clips,
     * and the first hit wins.
     */
    override fun onTouchDown(rawX: Float, rawY: Float) {
        val x = rawX / videoEditView.getSurfaceView().getMeasuredWidth() - 0.5f
        val y = rawY / videoEditView.getSurfaceView().getMeasuredHeight() - 0.5f
        val clipIds = marvelBox.editor.mainTrackClipIds?.toMutableList()
        // With no main-track clips, nothing is selected even when pip clips exist.
        if (clipIds == null || clipIds.isEmpty()) {
            return
        }
        val clipIdList = marvelBox.editor.getClipIdsInAllTracks("pip")
        if (clipIdList != null && clipIdList.isNotEmpty()) {
            clipIds.addAll(clipIdList)
        }
        for (clipId in clipIds) {
            val rect = RectF()
            val clipTime = (marvelBox.player.getProgress() * marvelBox.player.getDurationUs()).toLong()
            val clipX = marvelBox.editor.getPositionX(clipId)
            val clipY = marvelBox.editor.getPositionY(clipId)
            val clipW = marvelBox.editor.getContentWidth(clipId)
            val clipH = marvelBox.editor.getContentHeight(clipId)
            val clipStartTime = marvelBox.editor.getClipStartTimeUs(clipId).toFloat()
            val clipEndTime = marvelBox.editor.getClipEndTimeUs(clipId).toFloat()
            rect.left = clipX - clipW / 2f
            rect.right = clipW / 2f + clipX
            rect.top = clipY - clipH / 2f
            rect.bottom = clipH / 2f + clipY
            // A clip counts only while the playhead is inside its window. The start is inclusive
            // and the end exclusive here, while onTextChanged (the bubble selection check) includes the end.
            if (rect.contains(x, y) && clipTime.toFloat() >= clipStartTime && clipTime.toFloat() < clipEndTime) {
                selectClip(clipId)
                updateSelectedOverlay()
                pauseVideo()
                // Without pip, the view is scrolled by the clip centre converted to pixels.
                if (!mHasPipClip) {
                    val centerX = clipX * videoEditView.getSurfaceView().getMeasuredWidth()
                    val centerY = clipY * videoEditView.getSurfaceView().getMeasuredHeight()
                    videoEditView.scrollBy(centerX, centerY)
                }
                return
            }
        }
    }

    override fun onTouchEnd() {

    }

    override fun onTextChanged(clipId: String, index: Int): Boolean {
        val clipStartTimeUs = marvelBox.editor.getClipStartTimeUs(clipId)
        val clipEndTimeUs = marvelBox.editor.getClipEndTimeUs(clipId)
        // The playhead in µs is the progress fraction times the duration, compared as a float
        // against the clip window.
        val clipTime = marvelBox.player.getProgress() * marvelBox.player.getDurationUs()
        return clipTime >= clipStartTimeUs && clipTime <= clipEndTimeUs
    }

    override fun onEdgeX() {

    }

    override fun onEdgeY() {

    }

    /**
     * Pan coordinates become fractions of the surface size. Without pip, the position is set and
     * overlay polling restarts. With pip, the crop offsets are written as the negated fractions.
     */
    override fun onPan(x: Float, y: Float) {
        if (selectedClipId.isNullOrBlank()) {
            return
        }
        val focusX = x / videoEditView.getSurfaceView().getMeasuredWidth()
        val focusY = y / videoEditView.getSurfaceView().getMeasuredHeight()
        if (!mHasPipClip) {
            marvelBox.editor.setPosition(selectedClipId!!, focusX, focusY)
            mRetryCount = 0
            updateSelectedOverlay()
        } else {
            marvelBox.editor.setFloatProperty(selectedClipId, "crop", "xOffset", -focusX)
            marvelBox.editor.setFloatProperty(selectedClipId, "crop", "yOffset", -focusY)
        }
    }

    override fun onRotate(degree: Float) {

    }

    /**
     * Without pip, the scale is applied directly and the overlay is refreshed. With pip, the crop
     * width and height become 1/scale, so a scale of 2 gives 0.5; a scale of zero maps to 1
     * instead of giving infinity.
     */
    override fun onScale(scale: Float) {
        if (selectedClipId.isNullOrBlank()) {
            return
        }
        if (!mHasPipClip) {
            marvelBox.editor.setScale(selectedClipId!!, scale)
            mRetryCount = 0
            updateSelectedOverlay()
        } else {
            val newScale = if (scale == 0f) 1f else 1 / scale
            marvelBox.editor.setFloatProperty(selectedClipId, "crop", "width", newScale)
            marvelBox.editor.setFloatProperty(selectedClipId, "crop", "height", newScale)
        }
    }

    override fun onTextTap(rawX: Float, rawY: Float) {

    }

    /**
     * The bubble's pixel centre becomes a fraction of the surface shifted by 0.5. For example,
     * mLeft 400 with width 200 on 1000 px gives 0.5, which becomes 0. A negative fraction is set
     * to 0. The rotation in degrees is converted to radians before it is applied.
     */
    override fun onBubbleMoved(drawer: BubbleItem) {
        val surfaceView = videoEditView.getSurfaceView()
        val bean = drawer.getBean() ?: return
        bubbleState = bubbleState or 1
        val x = ((bean.mLeft + bean.mContentWidth / 2) * 1.0f / surfaceView.getWidth())
        val y = ((bean.mTop + bean.mContentHeight / 2) * 1.0f / surfaceView.getHeight())
        bean.mPosX = if (x >= 0) x - 0.5f else 0f
        bean.mPosY = if (y >= 0) y - 0.5f else 0f
        setSelectedPosition(bean.mPosX, bean.mPosY)
        setSelectedRotation(Math.toRadians(bean.mRotateDegree.toDouble()).toFloat())
    }

    /**
     * Opens the text editor only when a text panel segment has the bubble's clip id.
     */
    override fun onBubbleTap(bean: BubbleBean) {
        bubbleState = bubbleState or 2
        val segment = findTextSegment(bean.mClipId)
        if (segment != null) {
            openTextEditor(segment)
        }
    }

    override fun onBubbleDelete(bean: BubbleBean) {
        val clip = getSelectedClip()
        if (clip != null) {
            marvelBox.editor.setScale(clip.getClipId(), bean.mScaleFactor)
        }
    }

    /**
     * When a clip is selected, it is deleted from the editor, shown as text, and dropped from
     * clipList. A text clip's panel segment is also removed. The call always returns true.
     */
    override fun canStart(bubble: BubbleItem): Boolean {
        val clip = getSelectedClip()
        if (clip != null) {
            bubbleState = bubbleState or 4
            marvelBox.editor.deleteClip(clip.getClipId())
            videoEditView.showText(clip.getClipId())
            clipList.remove(clip)
            if (clip is WordItem) {
                deselectTextSegment(clip.getClipId())
            }
        }
        return true
    }

    /**
     * Marks only the clip with the bubble's id as selected. For a text clip it scrolls the text
     * panel to that clip and switches to its tab. It pauses only while playing (state 2).
     */
    override fun onBubbleSelect(drawer: BubbleItem) {
        for (clip in clipList) {
            clip.setSelected(TextUtils.equals(clip.getClipId(), drawer.getClipId()))
        }
        val clip = clipList.firstOrNull { it.getClipId() == drawer.getClipId() }
        if (clip != null && clip is WordItem) {
            scrollToTextSegment(clip.getClipId())
            val index = pagerAdapter!!.indexOfKey("cutedit_text_tab")
            videoEditView.selectTab(index)
        }
        if (playState == 2) {
            pauseVideo()
        }
    }

    /**
     * A draft change reported through DraftListener triggers another save.
     */
    override fun onChanged() {
        saveDraft(false)
    }

    override fun onShown() {
    }

    override fun onClosed() {

    }

    /**
     * Acts only on TransformProvider clips whose editor width and height are both non-zero. It
     * copies scale, rotation, size and position into the clip's transform and shows it again;
     * clips of zero size are skipped without a retry.
     */
    private fun syncClipInfo(clip: Clip) {
        if (clip is TransformProvider) {
            val id = clip.getClipId()
            val clipW: Float = marvelBox.editor.getContentWidth(id)
            val clipH: Float = marvelBox.editor.getContentHeight(id)
            if (clipW.compareTo(0F) != 0 && clipH.compareTo(0F) != 0) {
                val provider: TransformProvider = clip
                provider.getTransform().mScale = marvelBox.editor.getScale(id)
                provider.getTransform().mRotate = marvelBox.editor.getRotate(id)
                provider.getTransform().mWidth = clipW
                provider.getTransform().mHeight = clipH
                provider.getTransform().mXOffset = marvelBox.editor.getPositionX(id)
                provider.getTransform().mYOffset = marvelBox.editor.getPositionY(id)
                videoEditView.showSegment(clip)
            }
        }
    }

    /**
     * Handles only request code 8, from the crop screen, with RESULT_OK and data present. The cast
     * throws if the "video_edit_data" extra is absent or of another type.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        if (requestCode == 8) {
            val subVideoBean = data.getSerializableExtra("video_edit_data") as SubVideoBean
            applySubVideo(subVideoBean)
        }
    }

    companion object
}

/**
 * Screen of the template cut editor (Navigator.openCutVideoEdit). The presenter reads the
 * "marvel_box_id" extra itself and gets the results of the screens it opens.
 */
class CutVideoEditActivity : BasePresenterActivity<CutVideoEditPresenter>() {
    override fun createPresenter(): CutVideoEditPresenter {
        return CutVideoEditPresenter(this)
    }

    /**
     * super runs first, then the result is forwarded to the presenter; this is how the crop result
     * reaches applySubVideo.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }
}
