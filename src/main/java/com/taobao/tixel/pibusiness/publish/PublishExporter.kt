/*
 * A singleton entry point for exporting and publishing. showExportOptions opens a PublishDialog,
 * and exportVideo runs a VideoExportDialog whose VideoExportCallback gets the dialog through a
 * Ref. handleExportResult sends the finished video to publishVideo, or shows a save-success toast,
 * by export type. publishVideo and publishImages build a new PublishPresenter2 on each call.
 * exportStarted is a single flag for the whole process, held by this object.
 */
package com.taobao.tixel.pibusiness.publish

import android.content.Context
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.export.VideoExportType
import com.taobao.tixel.pibusiness.export.progress.VideoExportDialog
import com.taobao.tixel.pibusiness.export.progress.VideoExportPresenter
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean
import com.taobao.tixel.pibusiness.select.onekey.MediaLimitChecker
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.ViewUtils
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import kotlin.jvm.internal.Ref

object PublishExporter {

    private var exportStarted = false

    @JvmStatic
    fun showExportOptions(context: Context, callback: ExportCallback?) {
        // Repeated taps inside the debounce window open nothing.
        if (ViewUtils.isFastClick()) {
            return
        }
        val dialog = PublishDialog(context,null)
        dialog.setCallback(ExportDialogListener(context,callback,dialog))
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }
    internal fun handleExportResult(context : Context,type: VideoExportType, videoPath: String?) {
        when(type) {
            VideoExportType.EXPORT_TO_PUBLISH -> {
                // Publishing needs a path; a null videoPath here throws NullPointerException.
                PublishExporter.publishVideo(context,videoPath!!)
            }
            VideoExportType.EXPORT_TO_SAVE_LOCAL -> {
                // The toast is not shown for templates from extra.
                if(!ProjectParams.isTemplateFromExtra()) {
                    ToastUtil.toastShowOnce(context, ResourceUtils.getString(AppResources.StringRes.save_local_success))
                }
            }
            else -> {
            }
        }
    }
    fun export(context : Context,exportType: VideoExportType) {
        // Passes no callback and keeps the default cancelable of true.
        PublishExporter.exportVideo(context, exportType, null)
    }
    fun exportVideo(context : Context,exportType: VideoExportType,callback: ExportCallback? = null, cancelable : Boolean = true) {
        // the export callback reads the dialog through this reference once it has been created
        val exportDialog = Ref.ObjectRef<VideoExportDialog?>()
        val presenter = VideoExportPresenter(
            context,
            ResourceUtils.getString(AppResources.StringRes.video_exporting),
            cancelable,
            VideoExportCallback(exportDialog, context, exportType, callback)
        )
        val dialog = VideoExportDialog(context,presenter)
        exportDialog.element = dialog
        dialog.startExport()
        // Set after startExport returns; only an explicit setExportStarted(false) clears it.
        PublishExporter.setExportStarted(true)
    }

    fun publishVideo(context : Context,videoPath : String) {
        // The duration comes from the editor model's player in microseconds, so 12_345_678 becomes
        // 12345 ms. The video is published only when MediaLimitChecker accepts it.
        val durationMs = EditorModelHolder.factory.obtain(context).marvel.player.getDurationUs() / 1000
        if (MediaLimitChecker.validateMedia(context,durationMs,videoPath)) {
            val publishPresenter = PublishPresenter2(context)
            publishPresenter.publishVideo(videoPath)
        }
    }

    fun isExportStarted(): Boolean {
        return this.exportStarted
    }

    fun publishImages(context : Context,localImages: ArrayList<LocalImageBean>) {
        val publishPresenter = PublishPresenter2(context)
        publishPresenter.publishImages(localImages)
    }

    fun reportEntranceId(type: Int) {
        val entrance = hashMapOf<String, String>()
        // The type is stored as its decimal string under the entrance key.
        entrance.put("entrance", type.toString())
        TrackUtils.sendPageExposureSimple("", "entrance", entrance)
    }

    fun setExportStarted(exportStarted: Boolean) {
        this.exportStarted = exportStarted
    }


}
