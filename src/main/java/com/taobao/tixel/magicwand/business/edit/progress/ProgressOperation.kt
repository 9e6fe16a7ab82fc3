/*
 * Manages the time markers of a progress-bar clip in the editor. Markers live in the first clip's
 * model and are edited relative to the cursor and timeline length from OperationEnvironment. After
 * each change, saveProgressData pushes them to the clip through
 * ProgressBarAssets.applyProgressBar. The first added marker is preceded by one at time zero, the
 * list is re-sorted with TimestampComparator on each add, and new or moved markers must stay 2 s
 * away from the other markers.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import android.text.TextUtils
import com.taobao.tixel.magicwand.business.edit.editor.business.ActionState
import com.taobao.tixel.magicwand.business.edit.model.operation.ClipOperation
import com.taobao.tixel.magicwand.business.edit.model.operation.OperationEnvironment
import com.taobao.tixel.magicwand.business.edit.model.strategy.EditStrategy
import com.taobao.tixel.magicwand.business.edit.progress.ProgressDataModel.ProgressMarker
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import java.util.Collections
import kotlin.math.abs

class ProgressOperation(private val marvelBox: MarvelBox,
                        data: ProgressDataHolder,
                        strategy: EditStrategy,
                        private val dataProvider: OperationEnvironment) :
  ClipOperation<ProgressDataHolder, ProgressDataModel>(marvelBox, data, strategy, dataProvider) {

  /**
   * When the base deletion returns 0, the markers then reached through getTimePoints are cleared
   * as well.
   */
  override fun deleteSelectedClip(): Int {
    val result = super.deleteSelectedClip()
    if (result == 0) {
      getTimePoints().clear()
    }
    return result
  }

  override fun applyAction(clip: ProgressDataModel, state: ActionState) {

  }

  /**
   * The markers belong to the first clip only; with no clips a shared empty list is returned, so
   * nothing done to it is stored.
   */
  fun getTimePoints(): MutableList<ProgressMarker> {
    getClips().let {
      if (it.isNullOrEmpty()) {
        return Collections.emptyList()
      }
      return it.first().getMarkers() as MutableList<ProgressMarker>
    }
  }

  /**
   * Minimum spacing of 2 s, in microseconds, used by canAddPoint and by both adjust methods.
   */
  private val minGapUs = 2000000L

  /**
   * Example: on a 10 s timeline, a cursor at 1.5 s fails the start check, and a cursor at 5 s with
   * a marker at 6 s fails because the gap is 1 s.
   */
  fun canAddPoint(): Boolean {
    if (dataProvider.getCursorTimeUs() >= minGapUs &&
      (dataProvider.getTimelineScaleUs() - dataProvider.getCursorTimeUs()) >= minGapUs) {
      for (progressMarker in getTimePoints()) {
        if (abs(dataProvider.getCursorTimeUs() - progressMarker.timeUs) < minGapUs) {
          return false
        }
      }
      return true
    }

    return false
  }

  /**
   * The zero-time start marker is skipped, so only real markers within 0.1 s of the cursor count.
   */
  fun isNearPoint(): Boolean {
    for (progressMarker in getTimePoints()) {
      if (progressMarker.timeUs > 0 && abs(dataProvider.getCursorTimeUs() - progressMarker.timeUs) < 100000) {
        return true
      }
    }
    return false
  }

  /**
   * Creates the progress-bar clip spanning the whole player duration if none exists, then adds a
   * marker at the cursor; it returns false only when no clip id comes back.
   */
  fun addFirstClip(): Boolean {
    if (getClips().isNullOrEmpty()) {
      var clipId = marvelBox.editor.addProgressBarClip("",
        ProgressBarAssets.getPath(), 0L, marvelBox.player.getDurationUs())
      if (TextUtils.isEmpty(clipId)) {
        return false
      }
      marvelBox.editor.setPosition(clipId!!, 0.0f, -0.4f)
      val model = ProgressDataModel()
      model.clipId = clipId

      addClip(model)

    }

    addTimePoint(dataProvider.getCursorTimeUs())

    return true
  }


  private fun addTimePoint(timeUs: Long) {
    val timePoints = getTimePoints()
    // A zero-time start marker goes in before the first real one, so the list always has a segment
    // that begins at zero.
    if (timePoints.isEmpty()) {
      timePoints.add(ProgressMarker(0, "", false))
    }

    timePoints.add(ProgressMarker(timeUs, "", true))

    if (timePoints.size > 1) {
      // getPointAtPosition and selectPointAt walk the list as if it were in ascending time order.
      timePoints.sortWith(TimestampComparator())
    }
    saveProgressData()
  }

  fun clearSelection2() {
    val timePoints = getTimePoints()
    val size = timePoints.size
    for (index in 0 until size) {
      timePoints[index].isSelect = false
    }
  }

  fun getSelectedPoint(): ProgressMarker? {
    return getTimePoints().firstOrNull { it.isSelect }
  }

  /**
   * Replaces the first clip's markers with those parsed back from the clip itself.
   */
  fun reloadTimePoints() {
    getClips()?.apply {
      val first = firstOrNull() ?: return
      val time = ProgressBarAssets.parseProgressMarkers(marvelBox, first.clipId)
      getClips().first().setMarkers(time)
    }
  }

  /**
   * Scans from the end and returns the last marker at or before the cursor, which is the segment
   * the cursor is in; with markers 0, 3 s and 7 s and the cursor at 5 s, the 3 s marker is
   * returned.
   */
  fun getPointAtPosition(): ProgressMarker? {
    val timePoints = getTimePoints()
    if (timePoints.isNotEmpty()) {
      for (i in timePoints.size - 1 downTo 0) {
        if (dataProvider.getCursorTimeUs() >= timePoints[i].timeUs) {
          return timePoints[i]
        }
      }
    }
    return null
  }

  // Times are written as fractions of the timeline and texts as they are, each joined by "^".
  fun saveProgressData() {
    val times = StringBuffer()
    var texts = StringBuffer()
    // The zero-time marker adds no time but does add a text. For example, markers 0, 3 s and 7 s
    // on a 10 s timeline give times "0.3^0.7" and three texts.
    getTimePoints().forEach {
      if (it.timeUs > 0) {
        if (times.isNotEmpty()) {
          times.append("^")
        }

        times.append(it.timeUs * 1.0f / dataProvider.getTimelineScaleUs())
      }
      texts.append(it.text)
      texts.append("^")
    }
    if (texts.isNotEmpty()) {
      texts.deleteCharAt(texts.length - 1)
    }
    // A clip must exist here, since the id is read through !!.
    val model = getClips()?.firstOrNull()
    ProgressBarAssets.applyProgressBar(marvelBox,
      model!!.clipId, times.toString(), texts.toString())

  }

  /**
   * Clears every selection, then selects the marker whose segment holds timeUs, or the last one if
   * timeUs is at or past it; a time before the first marker leaves nothing selected.
   */
  fun selectPointAt(timeUs: Long) {
    val timePoints = getTimePoints()
    if (timePoints.isEmpty()) {
      return
    }
    val timePointsSize = timePoints.size
    for (i in 0 until timePointsSize) {
      timePoints[i].isSelect = false
    }
    val timePoints2Size = timePoints.size
    for (i in 0 until timePoints2Size) {
      if ((timeUs >= timePoints.last().timeUs)) {
        timePoints.last().isSelect = true
        break
      } else if (i + 1 < timePoints2Size && timeUs in timePoints[i].timeUs until timePoints[i + 1].timeUs) {
        timePoints[i].isSelect = true
        break
      }
    }
  }

  /**
   * Moves the selected marker earlier by timeUs; the start marker cannot move. A marker at 5 s
   * moved by 1 s goes to 4 s, but is refused if another marker sits at 3 s.
   */
  fun adjustSelectedTime(timeUs: Long): Boolean {
    val timePoints = getTimePoints()
    val markers = getSelectedPoint() ?: return false
    if (markers.timeUs == 0L) {
      return false
    }
    val target = markers.timeUs - timeUs
    for (point in timePoints) {
      if (point != markers && abs(point.timeUs - target) < minGapUs) {
        return false
      }
    }
    markers.timeUs = target
    saveProgressData()
    return true
  }

  /**
   * Moves the marker that follows the first selected one, using the same shift and gap check; it
   * returns false if nothing is selected or the selected marker is last.
   */
  fun adjustNextTime(timeUs: Long): Boolean {
    val timePoints = getTimePoints()
    var nextPoint: ProgressMarker? = null
    for (i in timePoints.indices) {
      if (timePoints[i].isSelect && i != timePoints.size - 1) {
        nextPoint = timePoints[i + 1]
        break
      }
    }
    if (nextPoint == null) {
      return false
    }
    val target = nextPoint.timeUs - timeUs
    for (point in timePoints) {
      if (point != nextPoint && abs(point.timeUs - target) < minGapUs) {
        return false
      }
    }
    nextPoint.timeUs = target

    saveProgressData()
    return true
  }

  fun delete(): Boolean {
    val point = getPointAtPosition() ?: return false

    val timePoints = getTimePoints()
    timePoints.remove(point)

    // A lone remaining marker is dropped too. For example, deleting 3 s from 0 and 3 s leaves no
    // markers.
    if (timePoints.size <= 1) {
      timePoints.clear()
    }
    saveProgressData()

    return true
  }

  /**
   * With no clips getTimePoints is always empty, so this is false exactly when there are no clips.
   */
  fun hasProgress(): Boolean {
    if (getClips().isNullOrEmpty()) {
      if (getTimePoints().isEmpty()) {
        return false
      }
    }
    return true
  }

  fun setText(text: String) {
    val marker = getPointAtPosition() ?: return
    marker.text = text
    saveProgressData()
  }

  /**
   * Only takes effect with no clips: it wraps an existing clip id and, if parsing gives markers,
   * replaces the model's markers with them.
   */
  fun loadProgressClip(id: String) {
    if (getClips().isNullOrEmpty()) {
      val model = ProgressDataModel()
      model.clipId = id
      addClip(model)
      ProgressBarAssets.parseProgressMarkers(marvelBox, id)
        ?.apply {
          val timePoints = getTimePoints()
          timePoints.clear()
          timePoints.addAll(this)
        }

    }
  }
}
