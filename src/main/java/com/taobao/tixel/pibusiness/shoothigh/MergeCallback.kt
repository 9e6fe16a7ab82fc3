/*
 * Receives the merged video path once the join task started by ShootHighPresenter succeeds. It
 * records the segment count, the total duration and the combined size as session parameters, then
 * opens the editor on the single merged file.
 */
package com.taobao.tixel.pibusiness.shoothigh

import android.content.Context
import com.taobao.tixel.pibusiness.common.navigation.Navigator
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.pifoundation.arch.QPSession
import io.reactivex.functions.Consumer
import java.util.ArrayList

class MergeCallback(private val context: Context,
                    private val outerPresenter: ShootHighPresenter,
                    private val segmentList: List<*>,
                    private val totalSize: Long) : Consumer<String> {

  /**
   * This is the Consumer entry point, and onVideoMerged does all of the work.
   */
  override fun accept(mediaPath: String) {
    onVideoMerged(mediaPath)
  }

  fun onVideoMerged(mediaPath: String) {
    QPSession.putParam("hd_shooting_count",
                       segmentList.size.toString())
    QPSession.putParam("hd_shooting_duration",
                       (outerPresenter.dataModel.getTotalDuration() / 1000).toString())
    // Integer division truncates to whole mebibytes, so 3,000,000 bytes gives 2.
    QPSession.putParam("hd_shooting_size",
                       (totalSize / 1024 / 1024).toString())
    val videoBean = LocalVideoBean()
    videoBean.mediaPath = mediaPath
    videoBean.duration = outerPresenter.dataModel.getTotalDuration() / 1000
    val videos = ArrayList<LocalVideoBean>()
    videos.add(videoBean)
    QPSession.putParam("enter_op", "take_video")
    // The path list holds only the one merged file.
    Navigator.openEditor(context,
                         ArrayList(videos.map { it.mediaPath }))
  }
}
