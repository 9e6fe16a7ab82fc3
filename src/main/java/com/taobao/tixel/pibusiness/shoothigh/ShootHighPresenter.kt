/*
 * Drives a shooting page that captures either photos in article mode or a sequence of video clips.
 * Camera results arrive through onParamChanged and onParamReset, which append to dataModel and
 * then reset the segment strip held by segmentPresenter from its media list. The view's buttons,
 * the duration text and the preview overlays are refreshed from those two sources. Selecting a
 * segment opens a lazily created image or video preview, unselecting one asks for delete
 * confirmation, and onSegmentChanged removes a segment from both the model and the strip.
 * Completion opens the editor on the photos, hands the raw clip paths to recordListener, or joins
 * the clips and lets MergeCallback open the editor.
 */
package com.taobao.tixel.pibusiness.shoothigh

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.taobao.qui.feedBack.WarningDialog
import com.taobao.taopai.clip.TPVideoBean
import com.taobao.taopai.media.task.MediaTasks
import com.taobao.taopai.media.task.SequenceBuilder
import com.taobao.taopai.utils.TPFileUtils
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.track.PageSpmTracker
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.b.ParamKeys
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.pibusiness.select.base.segment.SegmentItem
import com.taobao.tixel.pibusiness.select.base.segment.SegmentListener
import com.taobao.tixel.pibusiness.shoothigh.common.AbsShootRecordView
import com.taobao.tixel.pibusiness.shoothigh.common.BaseShootRecordPresenter
import com.taobao.tixel.pibusiness.shoothigh.common.settings.SettingItem
import com.taobao.tixel.pibusiness.shoothigh.imagepreview.CreatorImagePreviewPresenter
import com.taobao.tixel.pibusiness.shoothigh.record.RecordListener
import com.taobao.tixel.pibusiness.shoothigh.segment.RecordSegmentCreator
import com.taobao.tixel.pibusiness.shoothigh.videopreview.VideoPreviewPresenter
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.TimeUtils2
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.file.FileUtils
import com.taobao.tixel.pifoundation.util.style.ViewUtils
import com.taobao.umipublish.framework.EventBus
import com.taobao.umipublish.framework.Params
import java.util.ArrayList

class ShootHighPresenter(
  context: Context,
  private val mBizLine: String,
  private val minDurationMillis: Long,
  private val entryMode: Int,
  private val recordListener: RecordListener?
) : BaseShootRecordPresenter(context), SegmentListener<LocalMediaShowBean>, ShootHighCallback, EventBus.Listener {
  private val TAG = "ShootHigh"
  /**
   * The cast holds only as long as shootRecordView is the view built by createRecordView.
   */
  private val recordView = shootRecordView as ShootHighRecordView
  /**
   * It is internal so that MergeCallback can read the total duration.
   */
  internal val dataModel = ShootHighMediaList()
  private val segmentPresenter: RecordSegmentCreator = RecordSegmentCreator(context, this)
  private var imagePreviewPresenter: CreatorImagePreviewPresenter? = null
  private var videoPreviewPresenter: VideoPreviewPresenter? = null
  /**
   * It is overwritten on every merge with a fresh output file named from "temp_merge" in the
   * default directory.
   */
  private var outputFilePath: String? = null

  companion object

  private fun updateDurationText() {
    // Short formatted strings get an hour field prefixed, so "01:23" becomes "00:01:23". The timer
    // stays hidden while the total is zero.
    var timeString = TimeUtils2.formatDuration(dataModel.getTotalDuration())
    if (timeString.length < 7) {
      timeString = "00:$timeString"
    }
    recordView.setRecordTime(timeString, dataModel.getTotalDuration() / 1000)
    recordView.setRecordTimerShown(dataModel.getTotalDuration() > 0)
  }

  private fun mergeVideos() {
    outputFilePath = TPFileUtils.getOutputFile(TPFileUtils.getDefaultFileDir(mContext), "temp_merge")
    val builder: SequenceBuilder = MediaTasks.newJoinTask(outputFilePath)
    val segmentList: List<TPVideoBean> = dataModel.toTPVideoList()
    val pathList = ArrayList<String>()
    var totalSize = 0L
    // Clips are appended only when the newly created join task has no segments yet. Each clip's
    // file length is added to totalSize for the session statistics.
    if (builder.segments.isEmpty()) {
      segmentList.forEach {
        builder.append(it.videoFile, it.durationMicros)
        pathList.add(it.videoFile)
        totalSize += FileUtils.getFileLength(it.videoFile)
      }
    }
    // On success, MergeCallback opens the editor. On error, ImportErrorConsumer receives the
    // failure.
    builder.toSingle().subscribe(MergeCallback(mContext, this, segmentList, totalSize), ImportErrorConsumer(this))
  }

  override fun setupViews() {
    segmentPresenter.view?.let {
      recordView.addPreviewView(it)
    }
    // The session id is the current time in milliseconds, and it is reset each time the views are
    // set up.
    QPSession.putParam("pailijian_session_id", System.currentTimeMillis().toString())
    // Posted so that the settings column (size, adjust, beauty, filter) is filled once the view
    // has been attached and laid out.
    recordView.post { recordView.setSettingsData(getSettingItems()) }
  }

  override fun createRecordView(): AbsShootRecordView {
    return ShootHighRecordView(mContext, this)
  }

  override fun onParamChanged(filePath: String, height: Int?, width: Int?) {
    // The elapsed time is measured from takePictureTime.
    TrackUtils.sendCustomPageEvent("take_photo", "result", mapOf("time" to (System.currentTimeMillis() - takePictureTime).toString()))
    dataModel.addImage(filePath, height, width)
    segmentPresenter.setData(dataModel.mediaList)
    // Selecting index size - 1 highlights the photo that was just added.
    segmentPresenter.selectSegment(dataModel.size - 1)
    ShootHighTracker.trackEndBtn(isCameraBusy, filterBean.tid)
    recordView.setSureButtonShow(isArticleMode, segmentPresenter.hasSegments())
    // Capture stays enabled only while there are fewer than 9 segments. onSegmentChanged
    // re-evaluates this after a deletion.
    recordView.setRecordButtonCanCapture(segmentPresenter.segmentCount < 9)
  }

  override fun onParamReset(filePath: String, height: Int?, width: Int?) {
    super.onParamReset(filePath, height, width)
    recordView.setRecordingState(false)
    // A finished clip is added after the base handling has run and the recording state has been
    // cleared. Unlike a photo, no segment is selected.
    dataModel.addVideo(filePath, height, width)
    segmentPresenter.setData(dataModel.mediaList)
    updateDurationText()
    ShootHighTracker.trackEndBtn(isCameraBusy, filterBean.tid)
  }

  override fun setCoverVisible(busy: Boolean) {
    recordView.setRecordBtn(!busy)
  }

  override fun setRecordEnabled(enabled: Boolean) {
    recordView.setPanelHidden(enabled)
  }

  fun setRecordState(articleMode: Boolean) {
    isArticleMode = articleMode
    recordView.setRecordButtonState(articleMode)
  }

  override fun handleBack(source: Int): Boolean {
    // Back is swallowed while recording. Otherwise it first closes an open preview, and only after
    // that can it lead to exit.
    if (isRecording) {
      return true
    }
    if (recordView.isOverlayShowing()) {
      recordView.hideSecondOverlay()
      recordView.hideOverlay()
      return true
    }
    return confirmExit()
  }

  override fun onCloseClick() {
    // The Activity is finished here only when confirmExit declines, which happens when nothing was
    // captured.
    if (!confirmExit()) {
      (mContext as Activity).finish()
    }
  }

  fun confirmExit(): Boolean {
    // Returns false when nothing was captured, so the caller may leave at once. Otherwise it
    // consumes the action, and unless recording is in progress it shows a dialog whose exit button
    // finishes the Activity.
    if (dataModel.size <= 0) {
      ShootHighTracker.trackBackBtn()
      return false
    }
    if (isRecording) {
      return true
    }
    val dialog = WarningDialog(mContext)
    dialog.setWarningText(ResourceUtils.getString(R.string.shoot_high_exit_tip))
    dialog.setSureButton(ResourceUtils.getString(R.string.shoot_high_continue)) { dialog.dismiss() }
    dialog.setCancelButton(ResourceUtils.getString(R.string.shoot_high_exit)) { (mContext as Activity).finish() }
    dialog.show(mContext)
    ShootHighTracker.trackBackMakesure()
    return true
  }

  override fun onCreate() {
    super.onCreate()
    Log.i(TAG, "onCreate")
    // entryMode selects the initial aspect ratio before the EventBus listener is added.
    setAspectRatio(entryMode)
    EventBus.getInstance().addListener(this)
  }

  override fun onEvent(name: String?, params: Params?) {
    // Closing the image preview may carry back an image list, which replaces the strip's data. If
    // the strip ends up empty, the creator tab is shown again.
    if (TextUtils.equals(name, ParamKeys.instance.getHideImagePreviewKey())) {
      recordView.hideOverlay()
      if (params != null) {
        if (params[ParamKeys.instance.getImageListKey()] is ArrayList<*>) {
          segmentPresenter.setData(params[ParamKeys.instance.getImageListKey()] as MutableList<LocalMediaShowBean>)
        }
        if (!segmentPresenter.hasSegments()) {
          EventBus.getInstance().notifyListeners(ParamKeys.instance.getShowCreatorTabKey(), null)
        }
        recordView.setSureButtonShow(isArticleMode, segmentPresenter.hasSegments())
      }
    } else if (TextUtils.equals(name, ParamKeys.instance.getHideVideoPreviewKey())) {
      recordView.hideSecondOverlay()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    cameraController?.onDestroy()
    videoPreviewPresenter?.onDestroy()
    // Removing the listener here balances the registration made in onCreate.
    EventBus.getInstance().removeListener(this)
  }

  override fun onEnterScope() {
    super.onEnterScope()
    videoPreviewPresenter?.onEnterScope()
    imagePreviewPresenter?.onEnterScope()
    Log.i(TAG, "onEnterScope")
  }

  override fun onExitScope() {
    super.onExitScope()
    // Leaving the scope mid-recording goes through the same record-button handler that a tap uses,
    // before the previews are notified.
    if (isCameraInitialized && isRecording) {
      onRecordBtnClick()
    }
    videoPreviewPresenter?.onExitScope()
    imagePreviewPresenter?.onExitScope()
    Log.i(TAG, "onExitScope")
  }

  override fun onRecordBtnClick() {
    if (isArticleMode) {
      // at most 9 pictures per article
      val size = segmentPresenter.segments!!.size
      if (size >= 9) {
        ToastUtils.toastShow(mContext, "发布图文内容最多支持拍摄9张哦")
        return
      }
    }
    super.onRecordBtnClick()
    EventBus.getInstance().notifyListeners(ParamKeys.instance.getHideCreatorTabKey(), null)
  }

  override fun onRecordStart() {
    super.onRecordStart()
    recordView.setRecordingState(true)
    var map = buildReportParams()
    map.put("hd_shooting_index", "" + dataModel.size)
    map.put("type", if (isArticleMode) "article" else "video")
    ShootHighTracker.trackStartBtn(map)
    // recordListener hears onRecordStart only for the first take, while the strip is still empty.
    // onSegmentChanged sends onRecordStop when the strip empties again.
    if (!segmentPresenter.hasSegments()) {
      recordListener?.onRecordStart()
    }
    Log.i(TAG, "onRecordStart")
    EventBus.getInstance().notifyListeners(ParamKeys.instance.getHideCreatorTabKey(), null)
  }

  override fun hasPrevious(): Boolean {
    return true
  }

  override fun hasNext(): Boolean {
    return false
  }

  override fun onRecordTick(durationMicros: Long, segmentDurationMicros: Long) {
    // stop once the recording reaches its length limit
    if (segmentDurationMicros >= 900000) {
      cameraController?.stopRecord()
      return
    }
    var timeString = TimeUtils2.formatDuration(durationMicros)
    if (timeString.length < 7) {
      timeString = "00:$timeString"
    }
    // The label shows durationMicros, while the second argument is that value divided by 1000.
    recordView.setRecordTime(timeString, durationMicros / 1000)
  }

  /**
   * Video beans open the second overlay and all other beans open the image overlay. The preview
   * event is tracked even when data is null.
   */
  override fun onSegmentSelected(data: SegmentItem<LocalMediaShowBean>?) {
    data?.let {
      val bean = it.data
      if (bean.isVideo) {
        showVideoPreview(data)
      } else {
        showImagePreview(data)
      }
    }
    ShootHighTracker.trackPreviewBtn(mapOf("type" to if (isArticleMode) "article" else "video"))
  }

  override fun onSegmentUnselected(data: SegmentItem<LocalMediaShowBean>?) {
    ShootHighTracker.trackDeleteBtn(data?.index)
    showDeleteConfirm(data)
  }

  override fun onPageShown() {
    super.onPageShown()
    ShootHighTracker.trackPageShown(mapOf("type" to if (isArticleMode) "article" else "video"))
  }

  override fun getSettingItems(): List<SettingItem> {
    val settings = ArrayList<SettingItem>()
    settings.add(aspectRatioSetting)
    settings.add(SettingItem(2,
                             R.drawable.ic_shoot_adjust,
                             ResourceUtils.getString(R.string.adjust)))
    settings.add(SettingItem(3,
                             R.drawable.ic_shoot_beauty,
                             ResourceUtils.getString(R.string.beauty)))
    settings.add(SettingItem(4,
                             R.drawable.ic_editor_menu_filter,
                             ResourceUtils.getString(R.string.filter)))
    return settings
  }

  override fun canChangeSize(): Boolean {
    // The size may change at any time in article mode, but in video mode only before the first
    // segment exists.
    return isArticleMode || !segmentPresenter.hasSegments()
  }

  override fun getReportPageName(): String {
    return "directshooting"
  }

  private fun showVideoPreview(data: SegmentItem<LocalMediaShowBean>?) {
    if (data != null) {
      // The video preview is built once, with the first clip selected. Later selections reuse it,
      // showing the overlay again and swapping in the new media.
      if (videoPreviewPresenter == null) {
        val localMediaBean = data.data.localMediaBean
        videoPreviewPresenter = VideoPreviewPresenter(mContext, localMediaBean)
        videoPreviewPresenter!!.performCreate()
        recordView.addSecondOverlay(videoPreviewPresenter!!.view)
      } else {
        recordView.showSecondOverlay()
        videoPreviewPresenter?.updateMedia(data.data)
      }
    }
  }

  private fun showImagePreview(data: SegmentItem<LocalMediaShowBean>?) {
    if (data != null) {
      val position = data.index
      // The image preview is likewise built once, with the tapped index and the full media list.
      // After that it is reused through updateImages.
      if (imagePreviewPresenter == null) {
        val mediaList = dataModel.mediaList
        imagePreviewPresenter = CreatorImagePreviewPresenter(mContext, position, mediaList)
        imagePreviewPresenter?.let {
          recordView.addOverlay(it.view)
        }
      } else {
        recordView.showOverlay()
        imagePreviewPresenter?.updateImages(position, dataModel.mediaList)
      }
    }
  }

  private fun showDeleteConfirm(data: SegmentItem<LocalMediaShowBean>?) {
    val dialog = WarningDialog(mContext)
    dialog.setWarningText(ResourceUtils.getString(R.string.shoot_high_delete_tip))
    // The delete button is wired through SegmentSelectListener with this presenter, the item and
    // the dialog.
    dialog.setSureButton(ResourceUtils.getString(R.string.delete),
                         SegmentSelectListener(this, data, dialog))
    dialog.setCancelButtonText(ResourceUtils.getString(R.string.cancel))
    dialog.show(mContext)
    ShootHighTracker.trackDeleteConfirm(data?.index)
  }

  fun onSegmentChanged(data: SegmentItem<LocalMediaShowBean>?) {
    // The item is removed from dataModel and from the strip before the counts are recomputed, and
    // a null item is passed to both as is.
    dataModel.removeMedia(data?.data)

    segmentPresenter.removeSegment(data)
    updateDurationText()
    ShootHighTracker.trackDeleteMakesure(data?.index)
    recordView.setRecordButtonCanCapture(segmentPresenter.segmentCount < 9)
    recordView.setSureButtonShow(isArticleMode, segmentPresenter.hasSegments())
    // When the last segment goes, recordListener is told that recording stopped, both previews are
    // hidden and the creator tab is shown again.
    if (!segmentPresenter.hasSegments()) {
      recordListener?.onRecordStop()
      recordView.hideOverlay()
      recordView.hideSecondOverlay()
      EventBus.getInstance().notifyListeners(ParamKeys.instance.getShowCreatorTabKey(), null)
    }
  }

  @SuppressLint("CheckResult")
  override fun onRecordStart2() {
    // Rapid repeated taps are dropped before any tracking happens.
    if (ViewUtils.isFastClick()) {
      return
    }
    val map = buildReportParams()
    map["hd_shooting_index"] = dataModel.size.toString()
    map["type"] = if (isArticleMode) "article" else "video"
    ShootHighTracker.trackCompleteBtn(map)
    PageSpmTracker.getInstance().pushPair(hashCode(), 8)
    // Article mode skips the duration check and opens the editor directly with the photo paths.
    if (isArticleMode) {
      QPSession.putParam("enter_op", "take_picture")
      Navigator.openEditor(mContext,
                           ArrayList(dataModel.getMediaBeans().map { it.mediaPath }))
      return
    }
    // With minDurationMillis at 3000 and a total of 2500, the toast is formatted with 3 and
    // nothing proceeds.
    if (minDurationMillis > 0 && dataModel.getTotalDuration() < minDurationMillis) {
      var message = mContext.resources.getString(R.string.video_min_time)
      message = String.format(message, minDurationMillis/1000)
      ToastUtils.toastShowOnce(mContext, message)
      return
    }
    // Without a recordListener, the clips are joined here. With one, the listener receives the
    // unjoined clip paths in toTPVideoList order and handles them itself.
    if (recordListener == null) {
      mergeVideos()
    } else {
      var pathList = ArrayList<String>()
      for(it in dataModel.toTPVideoList()) {
        pathList.add(it.videoFile)
      }
      recordListener.onSegmentsReady(pathList)
    }
  }
}
