/*
 * Drives a template video editing screen: it loads a template into a MarvelBox editor and player,
 * swaps the user's chosen media into the template's video clips, and keeps the preview, the
 * segment tabs and on-screen sticker and text bubbles in step with the editor. The constructor
 * reads the template bean from the session and runs init, which either reuses an existing box (id
 * from the intent) or creates one and applies the template. Then it builds the tabs and view and
 * attaches the player. Touches, bubble callbacks and segment taps select clips and write position,
 * scale, rotation or crop values back to the editor. Activity results return edited clips, and
 * onChanged saves a draft only for a box created here.
 */
package com.taobao.tixel.pibusiness.template.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alibaba.marvel.Const
import com.alibaba.marvel.java.OnCompleteListener
import com.alibaba.marvel.java.OnPrepareListener
import com.alibaba.marvel.java.OnProgressListener
import com.alibaba.marvel.java.OnSeekListener
import com.alibaba.marvel.java.ResourceInspector
import com.taobao.tao.log.TLog
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.dialog.hint.HintDialogConfigFactory
import com.taobao.tixel.pibusiness.common.dialog.hint.HintDialogManager
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.edit.EditTracker
import com.taobao.tixel.pibusiness.edit.header.ScaleRotateTouchListener
import com.taobao.tixel.pibusiness.export.VideoExportType
import com.taobao.tixel.pibusiness.publish.PublishCallback
import com.taobao.tixel.pibusiness.publish.PublishExporter
import com.taobao.tixel.pibusiness.quick.edit.QuickEditTracker
import com.taobao.tixel.pibusiness.select.base.segment.SegmentItem
import com.taobao.tixel.pibusiness.select.base.segment.videosegment.VideoSegment
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean
import com.taobao.tixel.pibusiness.template.detail.bean.TemplateDetailBean
import com.taobao.tixel.pibusiness.template.edit.textedit.TextEditCallback
import com.taobao.tixel.pibusiness.template.edit.textedit.TextEditPresenter
import com.taobao.tixel.pibusiness.template.edit.textsegment.SegmentData
import com.taobao.tixel.pibusiness.template.edit.textsegment.TextSegmentLoader
import com.taobao.tixel.pibusiness.template.edit.textsegment.TextSegmentPresenter
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.arch.buildTag
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.HapticHelper
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.draft.DraftListener
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.pimarvel.draft.JsonDraftAction
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.model.base.BaseClip
import com.taobao.tixel.pimarvel.model.goodsticker.StickerData2
import com.taobao.tixel.pimarvel.model.word.WordTextData
import com.taobao.tixel.pimarvel.transform.TransformProvider
import com.taobao.tixel.piuikit.bubble.BubbleActionListener
import com.taobao.tixel.piuikit.bubble.BubbleBean
import com.taobao.tixel.piuikit.bubble.BubbleController
import java.util.concurrent.TimeUnit

class TemplateVideoEditPresenter(context: Context)
  : BasePresenter2(context), ScaleRotateTouchListener.GestureCallback, TemplateVideoEditView.IViewCallback
  , TextEditCallback, DraftListener, BubbleActionListener {

  companion object {

    /**
     * Request codes that onActivityResult uses to tell a media selection result from a clip crop
     * result.
     */
    private const val SELECT_VIDEO_REQUEST = 7

    private const val EDIT_VIDEO_REQUEST = 8
  }

  // Sticker and text clips mirrored from the editor's tracks; selection lives in each element's
  // isSelected flag, and getSelectedElement takes the first flagged one.
  private val editElements = mutableListOf<BaseClip>()

  private lateinit var mVideoEditView: TemplateVideoEditView

  private lateinit var mMarvelBox: MarvelBox

  private var tabs: CutEditPagerAdapter? = null

  private var mTextEditPresenter: TextEditPresenter? = null

  private val draftType: Int

  private var draftId = ProjectParams.getDraftId()

  private lateinit var mDetailBean: TemplateDetailBean

  // Becomes true if any template video clip has editor type "pip". It then stays true and switches
  // gestures and crop results from position/scale edits to the clip's "crop" float properties.
  private var mHasPipClip: Boolean = false
  private var mRetryCount = 0
  // Index of the pager page last reported by onPageSelected; segment changes notify only that
  // page.
  private var pageIndex: Int = 0
  // Bitmask reported as "bubble_state" on export: 1 after a bubble move, 2 after a bubble edit, 4
  // after a bubble delete.
  private var bubbleFlags: Int = 0
  // Starts at -1; init replaces it with the intent extra, which is 0 when absent, so only a
  // positive id means an existing box was handed over.
  private var marvelBoxId = -1
  private var selectedClipId: String? = null
  // 1 initial, 2 playing, 8 paused
  private var playState = 1

  // If the session holds no TemplateDetailBean, init is skipped and the lateinit fields stay
  // unset; checkData reports the same condition.
  init {
    draftType = ProjectParams.getTemplate()
    (QPSession.getExtra("template_bean") as? TemplateDetailBean)?.let {
      mDetailBean = it
      init()
    }
  }

  // Text segment ids are compared against clip ids, so a text bubble and its segment share one id;
  // returns null if the text tab or a match is missing.
  private fun findTextSegment(clipId: String) = tabs!!.findPageByKey("cutedit_text_tab")
          .let { it as? TextSegmentPresenter }
          ?.segments?.map { it as SegmentItem<SegmentData> }?.firstOrNull { it.data.id == clipId }

  private fun hasMarvelBoxId(): Boolean {
    return marvelBoxId > 0
  }

  // Binds the player to the preview surface and routes progress as percent plus microseconds to
  // the view; preparation completion starts playback through startVideo. Called again from
  // onEnterScope because onExitScope clears the listeners.
  private fun setupPlayer() {
    mMarvelBox.player.attachTo(mVideoEditView.surfaceView)
    mMarvelBox.player.setOnPrepareListener(OnPrepareListener { startVideo() })
    mMarvelBox.player.setOnCompleteListener(OnCompleteListener {
      mVideoEditView.updateProgress(100, mMarvelBox.player.getDurationUs(), mMarvelBox.player.getDurationUs())
    })
    mMarvelBox.player.setOnSeekListener(OnSeekListener { })
    mMarvelBox.player.setOnProgressListener(OnProgressListener {
      val durationUs = mMarvelBox.player.getDurationUs()
      // getProgress is a 0..1 fraction, so with a 10,000,000 µs duration a progress of 0.25 gives
      // 2,500,000 µs.
      val timeUs = (mMarvelBox.player.getProgress() * durationUs).toLong()
      mVideoEditView.updateProgress(progressPercent(timeUs), timeUs, durationUs)
    })
    mMarvelBox.player.prepare()
  }

  private fun postDeferredSetup() {
    // Posting defers the transform read until the view's queued work, including layout, has run,
    // so content sizes are available.
    mVideoEditView.post(Runnable { editElements.forEach { updateElementTransform(it) } })
  }

  // Builds the element list from the editor: sticker clips first, then text clips, each bound to
  // the view as a bubble model. Only the clip id is set here; transforms are filled later by
  // updateElementTransform.
  private fun loadClipsFromMarvel() {
    mMarvelBox.editor.getClipIdsInAllTracks("sticker")
            ?.forEach {
              val item = StickerData2()
              item.clipId = it
              editElements.add(item)
              mVideoEditView.bindModel(item)
            }
    mMarvelBox.editor.getClipIdsInAllTracks("text")
            ?.forEach {
              val item = WordTextData()
              item.clipId = it
              editElements.add(item)
              mVideoEditView.bindModel(item)
            }
    mVideoEditView.clearPlayState()
  }

  private fun refreshTimeline() {
    mVideoEditView.clearPlayState()
    refreshTextTab()
  }

  private fun refreshTextTab() {
    val page = tabs!!.findPageByKey("cutedit_text_tab")
    if (page is TextSegmentPresenter) {
      page.clearSelection()
    }
  }

  // Gives each text segment the cover of the video clip playing at its start. Video durations are
  // in ms and are converted to µs while accumulating. Example: clips of 3000 and 5000 ms give
  // totals 3,000,000 and 8,000,000, so a text starting at 4,000,000 µs takes the second clip's
  // path. A text past the total keeps its old cover.
  private fun assignCoverPaths() {
    if (mDetailBean.mSubVideoList == null || mDetailBean.mSubVideoList.isEmpty()) {
      return
    }
    if (mDetailBean.mSubTextList == null || mDetailBean.mSubTextList.isEmpty()) {
      return
    }
    for (textSegment in mDetailBean.mSubTextList) {
      var total: Long = 0
      for (videoSegment in mDetailBean.mSubVideoList) {
        total += videoSegment.duration * 1000
        if (textSegment.startTimeUs <= total) {
          textSegment.coverPath = videoSegment.mSelectPath
          break
        }
      }
    }
  }

  // Returns the first non-empty selected path, or "" when none exists; saveDraft treats "" as
  // nothing worth saving.
  private fun firstVideoPath(): String {
    if (mDetailBean.mSubVideoList.isEmpty()) {
      return ""
    }
    for (videoSegment in mDetailBean.mSubVideoList) {
      if (videoSegment != null && !TextUtils.isEmpty(videoSegment.mSelectPath)) {
        return videoSegment.mSelectPath
      }
    }
    return ""
  }

  // Positions are in the editor's centred coordinates, as produced by onBubbleMoved.
  private fun setSelectedPosition(x: Float, y: Float) {
    val element = getSelectedElement() ?: return
    val clipId = element.clipId ?: return
    mMarvelBox.editor.setPosition(clipId, x, y)
  }

  // Returns 0..100 for in-range times; a zero duration returns 0 instead of dividing. Example:
  // 2,500,000 of 10,000,000 µs gives 25.
  private fun progressPercent(timeUs: Long): Int {
    val durationUs = mMarvelBox.player.getDurationUs()
    return if (durationUs == 0L) 0 else (timeUs * 100 / durationUs).toInt()
  }

  // Skips identical rotations so repeated move callbacks do not rewrite the editor; a haptic tick
  // fires when the rotation lands exactly on zero.
  private fun setSelectedRotation(rotation: Float) {
    val element = getSelectedElement() ?: return
    if (mMarvelBox.editor.getRotate(element.clipId).compareTo(rotation) == 0) {
      return
    }
    val clipId = element.clipId
    if (clipId != null) {
      mMarvelBox.editor.setRotate(clipId, rotation)
    }
    if (rotation.compareTo(0F) == 0) {
      HapticHelper.performHaptic(mVideoEditView)
    }
  }

  private fun getSelectedElement() = editElements.firstOrNull { it.isSelected }

  // Applies a crop result to the template clip with the same target id, then replaces the clip's
  // media with the window from mStartTimeMs for the clip's duration, converted ms to µs. Example:
  // start 2000 ms and duration 3000 ms give the range 2,000,000 to 5,000,000 µs. Only the first
  // match is updated.
  private fun updateVideoSegment(bean: SubVideoBean) {
    for (j in mDetailBean.mSubVideoList.indices) {
      val subBean = mDetailBean.mSubVideoList[j]
      if (!TextUtils.equals(bean.mTargetId, subBean.mTargetId)) {
        continue
      }
      subBean.mSelectPath = bean.mSelectPath
      subBean.mStartTimeMs = bean.mStartTimeMs
      subBean.mCoverPath = bean.mCoverPath
      subBean.mPositionX = bean.mPositionX
      subBean.mPositionY = bean.mPositionY
      subBean.mScale = bean.mScale
      mMarvelBox.editor.changeClipRes(subBean.mTargetId, subBean.mSelectPath
              , bean.mStartTimeMs * 1000, bean.mStartTimeMs * 1000 + subBean.duration * 1000)
      // Non-pip templates take the crop as position and scale; pip templates take it as the four
      // crop properties.
      if (!mHasPipClip) {
        mMarvelBox.editor.setPosition(subBean.mTargetId, bean.mPositionX,
                bean.mPositionY)
        mMarvelBox.editor.setScale(subBean.mTargetId, bean.mScale)
      } else {
        mMarvelBox.editor.setFloatProperty(subBean.mTargetId,
                "crop", "xOffset", bean.mXOffset)
        mMarvelBox.editor.setFloatProperty(subBean.mTargetId,
                "crop", "yOffset", bean.mYOffset)
        mMarvelBox.editor.setFloatProperty(subBean.mTargetId,
                "crop", "width", bean.mWidth)
        mMarvelBox.editor.setFloatProperty(subBean.mTargetId,
                "crop", "height", bean.mHeight)
      }

      val page = tabs!!.getItemAt(pageIndex)
      if (page is VideoSegment) {
        page.notifyItemChangedAt(j)
      }
      break
    }
  }

  // Order matters: the JSON must be loaded before text segments and clip types can be read.
  // mHasPipClip must be known before deciding whether saved position and scale apply. Fixed items
  // and clips without a selected path keep the template media, but mute is still applied to them.
  private fun loadTemplate(bean: TemplateDetailBean) {
    mMarvelBox.load(bean.marvelJsonPath, PassResourceInspector.INSTANCE)
    bean.mSubTextList = TextSegmentLoader.loadSegments(mMarvelBox)

    for (subBean in bean.mSubVideoList) {
      mHasPipClip = mHasPipClip or ("pip" == mMarvelBox.editor.getClipType(subBean.mTargetId))
    }

    for (subBean in bean.mSubVideoList) {
      // Clips with extras pass them to the editor and set the source window separately; both
      // branches use the same start and start+duration range in µs.
      if (!subBean.isFixItem && subBean.mSelectPath != null) {
        if (subBean.mExtendMap == null) {
          mMarvelBox.editor.changeClipRes(subBean.mTargetId, subBean.mSelectPath
                  , TimeUnit.MILLISECONDS.toMicros(subBean.mStartTimeMs)
                  , TimeUnit.MILLISECONDS.toMicros(subBean.mStartTimeMs + subBean.duration))
        } else {
          mMarvelBox.editor.changeClipResWithExtras(subBean.mTargetId, subBean.mSelectPath, subBean.mExtendMap)
          mMarvelBox.editor.setSourceStartTimeUs(subBean.mTargetId, TimeUnit.MILLISECONDS.toMicros(subBean.mStartTimeMs))
          mMarvelBox.editor.setSourceEndTimeUs(subBean.mTargetId, TimeUnit.MILLISECONDS.toMicros(subBean.mStartTimeMs + subBean.duration))
        }
        if (!mHasPipClip) {
          // A non-positive scale means none was saved, so the template's own scale is kept.
          if (subBean.mScale > 0) {
            mMarvelBox.editor.setScale(subBean.mTargetId, subBean.mScale)
          }
          mMarvelBox.editor.setPosition(subBean.mTargetId, subBean.mPositionX, subBean.mPositionY)
        }

      }
      if (subBean.mIsMute) {
        mMarvelBox.editor.setClipVolume(subBean.mTargetId, 0.0f)
      }
    }
    if (!bean.mSubVideoList.isEmpty()) {
      validateFilePath(bean.mSubVideoList[0].filePath)
    }
    assignCoverPaths()
  }

  private fun onVideoEditResult(data: SubVideoBean) {
    updateVideoSegment(data)
  }

  // Used when the box was handed over already populated, so no media is swapped; only the derived
  // state (text segments, pip flag, covers) is rebuilt.
  private fun initFromExistingMarvel(bean: TemplateDetailBean) {
    bean.mSubTextList = TextSegmentLoader.loadSegments(mMarvelBox)
    for (subBean in bean.mSubVideoList) {
      mHasPipClip = mHasPipClip or ("pip" == mMarvelBox.editor.getClipType(subBean.mTargetId))
    }
    if (!bean.mSubVideoList.isEmpty()) {
      validateFilePath(bean.mSubVideoList[0].filePath)
    }
    assignCoverPaths()
  }

  // Copies the editor's scale, rotation, size and position into the element's transform and
  // rebinds it. Elements without content size (zero width or height) are left untouched so bubbles
  // are not drawn at zero size.
  private fun updateElementTransform(element: BaseClip) {
    if (element is TransformProvider) {
      val clipId = element.clipId
      val width = mMarvelBox.editor.getContentWidth(clipId)
      val height = mMarvelBox.editor.getContentHeight(clipId)
      if (width.compareTo(0F) != 0 && height.compareTo(0F) != 0) {
        element.getTransform().mScale = mMarvelBox.editor.getScale(clipId)
        element.getTransform().mRotate = mMarvelBox.editor.getRotate(clipId)
        element.getTransform().mWidth = width
        element.getTransform().mHeight = height
        element.getTransform().mXOffset = mMarvelBox.editor.getPositionX(clipId)
        element.getTransform().mYOffset = mMarvelBox.editor.getPositionY(clipId)
        mVideoEditView.bindModel(element)
      }
    }
  }

  // Drafts are only written for boxes created by this presenter and only when some clip has media.
  // The draft id is generated once from the current time and reused for later saves. The duration
  // goes from seconds to µs, e.g. 15 s gives 15,000,000.
  private fun saveDraft(type: Boolean) {
    if (hasMarvelBoxId()) {
      return
    }
    val coverPath = firstVideoPath()
    if (TextUtils.isEmpty(coverPath)) {
      return
    }
    if (TextUtils.isEmpty(draftId)) {
      draftId = System.currentTimeMillis().toString()
    }
    DraftManager.getInstance().saveDrafts(DraftManager.ExportCallback { Log.i(buildTag(this), "draft saved, type = $type") },
            JsonDraftAction(draftId).setType(draftType).setCoverPath(coverPath).setDuration(mDetailBean.mDurationS * 1000000L))
  }

  // The box must be ready before CutEditPagerAdapter is built, since loading fills mSubTextList in
  // the bean the adapter receives. The view must exist before setupPlayer attaches to its surface.
  private fun init() {
    marvelBoxId = (mContext as Activity).intent.getIntExtra("marvel_box_id", 0)
    if (hasMarvelBoxId()) {
      mMarvelBox = MarvelBox.obtain(marvelBoxId)
      initFromExistingMarvel(mDetailBean)
    } else {
      mMarvelBox = MarvelBox.create(mContext)
      loadTemplate(mDetailBean)
    }

    tabs = CutEditPagerAdapter(this, mDetailBean)
    mVideoEditView = TemplateVideoEditView(mContext, mDetailBean.mRatio, tabs, this)
    setupPlayer()
    if (hasMarvelBoxId()) {
      // A handed-over box starts playing immediately instead of waiting for the prepare callback.
      startVideo()
    }

    // Clip ids are read half a second later, after loading and view setup have been queued.
    ThreadManager.postDelayed(2, Runnable { loadClipsFromMarvel() }, 500L)
  }

  private fun pauseVideo() {
    playState = 8
    mVideoEditView.showPlayIcon()
    mMarvelBox.player.pause()
  }

  // Writes the new text into the segment and the editor. The segment's extra clip gets the
  // recorded audio over 0..audioDurationUs and is set to full volume; without audio that clip is
  // muted.
  override fun onSegmentChanged(position: Int, text: String, audioPath: String?, audioDurationUs: Long) {
    val segment = mDetailBean.mSubTextList[position]
    segment.text = text
    mMarvelBox.editor.setText(segment.id, text)
    if (!TextUtils.isEmpty(audioPath)) {
      if (audioPath != null) {
        mMarvelBox.editor.changeClipRes(segment.extraClipId, audioPath, 0, audioDurationUs)
      }
    }
    mMarvelBox.editor.setClipVolume(segment.extraClipId, if (TextUtils.isEmpty(audioPath)) 0.0f else 1f)
    val page = tabs!!.getItemAt(pageIndex)
    if (page is TextSegmentPresenter) {
      page.notifyItemChangedAt(position)
    }
  }

  override fun onEnterScope() {
    setupPlayer()
    postDeferredSetup()
  }

  // Pauses and drops player listeners so callbacks stop while the screen is out of scope;
  // onEnterScope reinstalls them.
  override fun onExitScope() {
    pauseVideo()
    mMarvelBox.player.clearListener()
    if (mTextEditPresenter != null) {
      mTextEditPresenter!!.performExitScope()
    }
  }

  override fun onVideoTouched() {
    for (element in editElements) {
      updateElementTransform(element)
    }
  }

  // True when the playhead lies inside the clip's time range, both ends inclusive.
  override fun onTextInput(clipId: String, timerPos: Int): Boolean {
    val start = mMarvelBox.editor.getClipStartTimeUs(clipId)
    val end = mMarvelBox.editor.getClipEndTimeUs(clipId)
    val progress = mMarvelBox.player.getProgress()
    val progressInTimer = progress * mMarvelBox.player.getDurationUs()
    return progressInTimer >= start && progressInTimer <= end
  }

  // An open text editor consumes back first. A box created here asks for confirmation before
  // leaving. A handed-over box records "back" for type 0 or "phone_back" otherwise and defers to
  // the base class.
  override fun handleBack(type: Int): Boolean {
    if (mTextEditPresenter != null && mTextEditPresenter!!.handleBack(type)) {
      return true
    }
    if (!hasMarvelBoxId()) {
      showExitConfirm(R.string.confirm_back_up)
      return true
    }
    EditTracker.trackBack(if (type == 0) "back" else "phone_back", null)
    return super.handleBack(type)
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      SELECT_VIDEO_REQUEST -> {
        mDetailBean.mSubVideoList.clear()
      }
      // Crop results come back from Navigator.openVideoCrop in onSegmentSelected and are applied
      // to the matching clip.
      EDIT_VIDEO_REQUEST -> if (null != data) {
        onVideoEditResult(data.getSerializableExtra("video_edit_data") as SubVideoBean)
      }
    }
  }

  // The player is stopped only for a box created here; the box is destroyed in both cases.
  override fun onDestroy() {
    if (!hasMarvelBoxId()) {
      mMarvelBox.player.stop()
    }
    mMarvelBox.destroy()
    if (mTextEditPresenter != null) {
      mTextEditPresenter!!.performDestroy()
    }
  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
  }

  // Any state other than paused (8), including the initial state 1, pauses; only a paused player
  // is started.
  override fun onPlayButtonClick() {
    if (playState != 8) {
      pauseVideo()
    } else {
      startVideo()
    }
  }

  // Reinstalls the progress and complete listeners before starting, so updates resume after
  // onExitScope cleared them. Starting also deselects all bubbles and clears timeline and text-tab
  // selection.
  private fun startVideo() {
    playState = 2
    mMarvelBox.player.setOnProgressListener(OnProgressListener {
      val durationUs = mMarvelBox.player.getDurationUs()
      val timeUs = (mMarvelBox.player.getProgress() * durationUs).toLong()
      mVideoEditView.updateProgress(progressPercent(timeUs), timeUs, durationUs)
    })
    mMarvelBox.player.setOnCompleteListener(OnCompleteListener {
      mVideoEditView.updateProgress(100, mMarvelBox.player.getDurationUs(), mMarvelBox.player.getDurationUs())
    })
    mMarvelBox.player.start()
    mVideoEditView.showPauseIcon()
    editElements.forEach { it.isSelected = false }
    refreshTimeline()
  }

  override fun onPageSelected(position: Int) {
    pageIndex = position
  }

  override fun onPageScrollStateChanged(state: Int) {
  }

  // Non-empty paths get their media info loaded asynchronously; empty or null paths are ignored.
  private fun validateFilePath(path: String?) {
    if (!TextUtils.isEmpty(path)) {
      BoxLayoutHelper.loadMediaInfoAsync(path, null)
    }
  }

  // A newly selected clip has its crop rect reset to the full frame (0,0 to 1,1); reselecting the
  // same clip keeps its crop. Null clears the selection.
  private fun selectClip(clipId: String?) {
    if (clipId == null) {
      mRetryCount = 0
      selectedClipId = clipId
      return
    }
    if (clipId != selectedClipId) {
      mMarvelBox.editor.setClipCropRect(clipId, 0.0f, 0.0f, 1.0f, 1.0f)
    }
    mRetryCount = 0
    selectedClipId = clipId
  }

  // Maps the touch to centred coordinates, e.g. x=270 on a 1080 px surface gives 270/1080-0.5 =
  // -0.25. It then hit-tests main track clips followed by pip clips against position ± half
  // content size. The first clip that contains the point and is active at the playhead (start ≤ t
  // < end) is selected and playback pauses.
  override fun onTouchDown(x: Float, y: Float) {
    val surfaceView = mVideoEditView.surfaceView
    val xRatio = x / surfaceView.measuredWidth - 0.5f
    val yRatio = y / surfaceView.measuredHeight - 0.5f
    val timeLine = mMarvelBox.editor.mainTrackClipIds?.toMutableList()
    val pipLine =  mMarvelBox.editor.getClipIdsInAllTracks("pip")
    // Pip clips are appended only when the main track list exists, so they are tested after main
    // clips.
    if (pipLine != null && pipLine.isNotEmpty() && timeLine !=null) {
      timeLine.addAll(pipLine)
    }
    timeLine?.forEach { clipId ->
      val bounds = RectF()
      val progress = mMarvelBox.player.getProgress()
      val progressInTimer = (progress * mMarvelBox.player.getDurationUs()).toLong()
      val posX = mMarvelBox.editor.getPositionX(clipId)
      val posY = mMarvelBox.editor.getPositionY(clipId)
      val width = mMarvelBox.editor.getContentWidth(clipId)
      val height = mMarvelBox.editor.getContentHeight(clipId)
      val start = mMarvelBox.editor.getClipStartTimeUs(clipId).toFloat()
      val end = mMarvelBox.editor.getClipEndTimeUs(clipId).toFloat()
      bounds.left = posX - width / 2.0f
      bounds.right = posX + width / 2.0f
      bounds.top = posY - height / 2.0f
      bounds.bottom = posY + height / 2.0f
      if (bounds.contains(xRatio, yRatio)) {
        val time = progressInTimer.toFloat()
        if (time >= start && time < end) {
          selectClip(clipId)
          pauseVideo()
          return
        }
      }
    }
  }

  override fun getView(): View {
    return mVideoEditView
  }

  // Ignored without a selected clip. Non-pip templates scale the clip. Pip templates shrink the
  // crop instead: width and height become 1/value, so value 2 crops to 0.5, and 0 falls back to 1
  // to avoid dividing by zero.
  override fun onScale(value: Float) {
    if (TextUtils.isEmpty(selectedClipId)) {
      return
    }
    if (!mHasPipClip) {
      if (selectedClipId != null) {
        mMarvelBox.editor.setScale(selectedClipId!!, value)
      }
      mRetryCount = 0
    } else {
      mMarvelBox.editor.setFloatProperty(selectedClipId,
              "crop", "width",
              if (value == 0F) 1F else 1 / value)

      mMarvelBox.editor.setFloatProperty(selectedClipId,
              "crop", "height",
              if (value == 0F) 1F else 1 / value)
    }
  }

  // Pixels are turned into fractions of the surface size. Non-pip templates use them as the clip
  // position. Pip templates use the negated fractions as crop offsets, so the visible region moves
  // opposite to the drag.
  override fun onTranslate(x: Float, y: Float) {
    if (TextUtils.isEmpty(selectedClipId)) {
      return
    }
    val surfaceView = mVideoEditView.surfaceView
    val xRatio = x / surfaceView.measuredWidth
    val yRatio = y / surfaceView.measuredHeight
    if (!mHasPipClip) {
      if (selectedClipId != null) {
        mMarvelBox.editor.setPosition(selectedClipId!!, xRatio, yRatio)
      }
      mRetryCount = 0
    } else {
      mMarvelBox.editor.setFloatProperty(selectedClipId,
              "crop", "xOffset", -xRatio)
      mMarvelBox.editor.setFloatProperty(selectedClipId,
              "crop", "yOffset", -yRatio)
    }
  }

  override fun onRotate(rotation: Float) {}

  // Marks every element with this clip id as selected or not, as reported by the text editor.
  override fun onTextCommit(clipId: String, selection: Boolean) {
    editElements
            .filter { it.clipId == clipId }
            .forEach { it.isSelected = selection }
  }

  override fun onTap(x: Float, y: Float) {}

  override fun onHorizontalCenter() {}

  override fun onVerticalCenter() {}

  override fun onAlignChanged(horizontal: Boolean, vertical: Boolean) {}

  override fun onGestureEnd() {}

  // Progress is 0..100; e.g. 40 on a 10,000,000 µs video seeks to 4,000,000 µs. The view is
  // updated from the same value without waiting for a callback, then playback pauses and
  // selections are cleared.
  override fun seekTo(progress: Int) {
    Log.i(buildTag(this), "use touch seekTo progress = $progress")
    mMarvelBox.player.seekTo(mMarvelBox.player.getDurationUs() * progress / 100, Const.SeekFlag.SeekGoing)
    val timeUs = progress.toLong() * mMarvelBox.player.getDurationUs() / 100
    mVideoEditView.updateProgress(progress, timeUs, mMarvelBox.player.getDurationUs())
    pauseVideo()
    refreshTimeline()
  }

  override fun onMenuShow() {}

  override fun onMenuHide() {}

  override fun isMenuVisible(): Boolean {
    return true
  }

  // Playback always pauses first. For a selected, non-fixed video segment, the selected clip's
  // transform (and crop offsets for pip) is stored in the bean before opening the crop screen. The
  // result returns through onActivityResult. Otherwise the player seeks to the clip start and the
  // clip becomes selected.
  override fun onSegmentSelected(item: SegmentItem<*>) {
    Log.i(buildTag(this), "OnItemViewClick")
    pauseVideo()
    val data = item.data
    if (data is SubVideoBean) {
      val clipId = data.mTargetId
      if (item.selected && !data.isFixItem) {
        data.mHasPipClip = mHasPipClip
        data.mPositionX = mMarvelBox.editor.getPositionX(selectedClipId)
        data.mPositionY = mMarvelBox.editor.getPositionY(selectedClipId)
        data.mWidth = mMarvelBox.editor.getContentWidth(selectedClipId)
        data.mHeight = mMarvelBox.editor.getContentHeight(selectedClipId)
        data.mScale = mMarvelBox.editor.getScale(selectedClipId)
        if (mHasPipClip) {
          data.mXOffset = mMarvelBox.editor.getFloatProperty(selectedClipId,
                  "crop", "xOffset")
          data.mYOffset = mMarvelBox.editor.getFloatProperty(selectedClipId,
                  "crop", "yOffset")
        }
        // Guards against an item index outside the template's video list; out-of-range taps are
        // logged and open nothing.
        if (item.index < mDetailBean.mSubVideoList.size) {
          val params = HashMap<String, String>()
          params["segment_duration"] = (data.mDurationMs / 1000).toString()
          if (!TextUtils.isEmpty(data.mSelectPath)) {
            params["media_path"] = data.mSelectPath
          }
          TrackUtils.sendHomeExposure("segment_click", params)
          Navigator.openVideoCrop(mContext, mDetailBean.mSubVideoList[item.index], EDIT_VIDEO_REQUEST)
        } else {
          TLog.loge(buildTag(this), "template video index is error $item" + ".index , size = " + mDetailBean.mSubVideoList.size)
        }
      } else {
        val startTime = mMarvelBox.editor.getClipStartTimeUs(clipId)
        mMarvelBox.player.seekTo(startTime, Const.SeekFlag.SeekEnd)
        Log.i(buildTag(this), "Seek time = $startTime")
        val progress = progressPercent(startTime)
        mVideoEditView.updateProgress(progress, startTime, mMarvelBox.player.getDurationUs())
        selectClip(clipId)
      }
    } else if (data is SegmentData) {
      // A selected text segment opens the editor. Otherwise the seek is posted, and the progress
      // bar is updated 100 ms later from the segment start.
      if (item.selected) {
        openTextEditor(item as SegmentItem<SegmentData>)
      } else {
        ThreadManager.postOnce(2, Runnable {
          mMarvelBox.player.seekTo(data.startTimeUs, Const.SeekFlag.SeekEnd)
        })
        ThreadManager.postDelayed(2, Runnable {
          mVideoEditView.updateProgress(progressPercent(data.startTimeUs), data.startTimeUs, mMarvelBox.player.getDurationUs())
        }, 100L)
      }
    }
  }

  override fun onBubbleScaled(drawer: BubbleController) {}

  // Makes the tapped bubble the only selected element. A text bubble also selects its segment and
  // switches to the text tab. Playback is paused only if it was playing.
  override fun onSegmentSelected(drawer: BubbleController) {
    editElements.forEach {
      it.isSelected = TextUtils.equals(it.clipId, drawer.clipId)
    }
    val selected = editElements.firstOrNull { it.clipId == drawer.clipId }
    if (selected is WordTextData) {
      selected.clipId?.let { selectTextSegment(it) }
      val tabIndex = tabs!!.indexOfTab("cutedit_text_tab")
      mVideoEditView.selectTab(tabIndex)
    }
    if (playState == 2) {
      pauseVideo()
    }
  }

  // Converts the bubble's pixel centre to centred coordinates. Example: left 400 and content width
  // 200 on a 1000 px surface give 500/1000 - 0.5 = 0. A negative ratio falls back to 0, the
  // centre. Degrees are converted to radians for the editor.
  override fun onBubbleMoved(drawer: BubbleController) {
    val surface = mVideoEditView.surfaceView
    val bean = drawer.bean ?: return
    bubbleFlags = bubbleFlags or 1
    val xRatio = (bean.mLeft + bean.mContentWidth / 2) * 1f / surface.width
    val yRatio = (bean.mTop + bean.mContentHeight / 2) * 1f / surface.height
    bean.mPosX = if (xRatio >= 0) xRatio - 0.5f else 0F
    bean.mPosY = if (yRatio >= 0) yRatio - 0.5f else 0F
    setSelectedPosition(bean.mPosX, bean.mPosY)
    setSelectedRotation(Math.toRadians(bean.mRotateDegree.toDouble()).toFloat())
  }

  override fun onBubbleEdit(bubbleBean: BubbleBean) {
    bubbleFlags = bubbleFlags or 2
    val clipId = bubbleBean.mClipId
    findTextSegment(clipId)?.let { openTextEditor(it) }
  }

  // Removes the selected element everywhere it lives: the editor clip, the view's bubble source,
  // the element list and, for text, the text tab segment. Always reports the event as handled.
  override fun onSegmentUnselected(drawer: BubbleController): Boolean {
    getSelectedElement()?.let {
      bubbleFlags = bubbleFlags or 4
      it.clipId?.let { clipId -> mMarvelBox.editor.deleteClip(clipId) }
      mVideoEditView.setSource(it.clipId)
      editElements.remove(it)
      if (it is WordTextData) {
        it.clipId?.let { clipId -> removeTextSegment(clipId) }
      }
    }
    return true
  }

  override fun onBubbleDelete(data: BubbleBean) {
    getSelectedElement()?.clipId?.let {
      mMarvelBox.editor.setScale(it, data.mScaleFactor)
    }
  }

  private fun removeTextSegment(clipId: String) {
    val page = tabs!!.findPageByKey("cutedit_text_tab")
    if (page is TextSegmentPresenter) {
      page
              .segments
              .firstOrNull { (it as SegmentItem<SegmentData>).data.id == clipId }
              ?.let { segment ->
                page.removeSegment(segment as SegmentItem<Any>)
              }
    }
  }

  // Selects the text segment whose id equals the clip id; nothing happens if none matches.
  private fun selectTextSegment(clipId: String) {
    val page = tabs!!.findPageByKey("cutedit_text_tab")
    if (page is TextSegmentPresenter) {
      val presenter = page
      presenter
              .segments
              .indexOfFirst { (it as SegmentItem<SegmentData>).data.id == clipId }
              .takeIf { it >= 0 }
              ?.let {
                presenter.selectSegment(it)
              }
    }
  }

  override fun onSegmentUnselected(item: SegmentItem<*>) {
  }

  // Every data change triggers a draft save, which saveDraft itself limits.
  override fun onChanged() {
    saveDraft(false)
  }

  override fun checkData(): Boolean {
    return QPSession.getExtra("template_bean") is TemplateDetailBean
  }

  override fun onEditShown() {}

  override fun onEditFinished() {}

  override fun hasPrevious(): Boolean {
    return false
  }

  override fun hasNext(): Boolean {
    return true
  }

  // Pausing first keeps the preview still during export, and the callback finishes the activity
  // once publishing completes. Templates flagged as coming from extras save locally straight away;
  // others let the user pick an export option.
  override fun onExport() {
    pauseVideo()
    val params = HashMap<String, String>()
    params["template_id"] = ProjectParams.getTemplateId().toString()
    params["bubble_state"] = bubbleFlags.toString()
    TrackUtils.sendPageExposureSimple("editingpreview", "combinebutton", params)


    val callback = PublishCallback { (mContext as Activity).finish() }

    if (ProjectParams.isTemplateFromExtra()) {
      //直接保存本地
      PublishExporter.exportVideo(mContext,
              VideoExportType.EXPORT_TO_SAVE_LOCAL,
              callback)
      QuickEditTracker.INSTANCE.trackSaveLocal(true)
    } else {
      PublishExporter.showExportOptions(mContext, callback)
    }
  }

  // The text editor presenter is created once, added to the view hidden and then created. Each
  // later call re-enters its scope and shows the dialog for this segment index.
  private fun openTextEditor(item: SegmentItem<SegmentData>) {
    if (mTextEditPresenter == null) {
      mTextEditPresenter = TextEditPresenter(mContext, this)
      mVideoEditView.addView(mTextEditPresenter!!.view)
      mTextEditPresenter!!.view.visibility = View.GONE
      mTextEditPresenter!!.performCreate()
    }
    mTextEditPresenter!!.performEnterScope()
    mTextEditPresenter!!.showConfirmDialog(item.index, item.data)
  }

  // Confirming the dialog finishes the screen; dismissing it keeps editing.
  private fun showExitConfirm(message: Int) {
    val dialog = HintDialogManager.createHintDialog(mContext)
    val simpleConfirm = HintDialogConfigFactory.createSimpleConfirm(dialog, ResourceUtils.getString(message),
            View.OnClickListener { finish() })
    HintDialogManager.bind(dialog, simpleConfirm)
    dialog.show()
  }

}
