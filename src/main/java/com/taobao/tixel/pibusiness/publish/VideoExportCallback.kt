/*
 * Receives the export outcome from ProjectManager, clears the exporter's started flag and closes
 * the progress dialog. It then reports the result by local broadcast, adding a toast on failure.
 * The dialog is read through a shared Ref, so a dialog assigned after this callback was created is
 * still dismissed.
 */
package com.taobao.tixel.pibusiness.publish

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taobao.tao.log.TLog
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.export.VideoExportType
import com.taobao.tixel.pibusiness.export.progress.VideoExportDialog
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pimarvel.marvel.ProjectManager
import kotlin.jvm.internal.Ref

class VideoExportCallback internal constructor(
        private val progressDialogRef: Ref.ObjectRef<VideoExportDialog?>,
        private val context: Context,
        private val exportType: VideoExportType,
        private val listener: ExportCallback?
) : ProjectManager.ExportCallback {
    override fun onProgress(progress: Float) {
    }

    override fun onResult(success: Boolean, path: String?, code: String?, msg: String?) {
        PublishExporter.setExportStarted(false)
        progressDialogRef.element?.dismiss()
        // A success with a null or empty path is treated as a failure. The error extra is
        // "code|msg", and any null part is rendered as the text null.
        if (success && !path.isNullOrEmpty()) {
            PublishInfoBuilder2.trackExportVideoInfo()
            PublishExporter.handleExportResult(context, exportType, path)
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action.video.export.success").putExtra("videoPath", path))
        } else {
            TLog.loge("QinpaiTag", "video export fail, code = $code , msg = $msg")
            ToastUtil.toastShow(context, ResourceUtils.getString(AppResources.StringRes2.export_fail))
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action.video.export.fail").putExtra("error", "$code|$msg"))
        }
        // Called after both success and failure, but not on cancel.
        listener?.onSaveLocal()
    }


    override fun onCancel() {
        progressDialogRef.element?.dismiss()
        PublishExporter.setExportStarted(false)
    }

    override fun onStart() {
    }
}
