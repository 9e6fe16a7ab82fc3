/*
 * Drives the export screen. With a positive project id it loads the project box and a local
 * exporter, whose result comes back through onResult. On success, or directly for templates 6 and
 * 8, it swaps to a preview presenter, may start publishing by publishType, and exports a draft of
 * the project to a cache file. Child presenters follow this presenter's create, scope and destroy
 * calls, and every publish action reads the shared videoPath.
 */
package com.taobao.tixel.magicwand.business.export

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.alibaba.marvel.Project
import com.alibaba.marvel.exporter.DraftExporter
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.export.preview.ExportPreviewPresenter
import com.taobao.tixel.magicwand.business.export.preview.VideoExportPreviewContainer
import com.taobao.tixel.magicwand.business.export.report.ExportPresenter
import com.taobao.tixel.magicwand.business.publish.alternative.AlternativePublishHelper
import com.taobao.tixel.magicwand.business.publish.entity.DiantaoPublishPermEntity
import com.taobao.tixel.magicwand.business.publish.entity.UnionPublishEntity
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.navigation.ExportTracker
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.publish.PublishHelper
import com.taobao.tixel.pibusiness.publish.PublishPresenter2
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pimarvel.draft.DraftManager
import com.taobao.tixel.pimarvel.draft.SnapShotDraftManager
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.marvel.ProjectManager
import com.taobao.tixel.util.ToastUtils
import java.io.File

class VideoExportPresenter(
    context: Context,
    projectId: Int,
    videoPath: String?,
    private val publishType: Int,
    private val exportEntrance: Int
) : BasePresenter2(context),
    VideoExportPreviewContainer.ExportPreviewCallback,
    ProjectManager.ExportCallback {

    /**
     * Created only when the preview is shown; null before then, so lifecycle calls on it are
     * skipped.
     */
    private var previewComponent: ExportPreviewPresenter? = null

    /**
     * Null when projectId was not positive, or after the draft export completes and
     * DraftExportListener clears it.
     */
    internal var marvelProject: MarvelBox? = null

    private var localExporter: ExportPresenter? = null

    private val rootContent: FrameLayout

    private val publishController: PublishPresenter2

    /**
     * Set once showExportPreview builds the preview, but not on entrance 3, which returns first.
     * It picks which child gets onEnterScope and keeps onStart from clearing videoPath.
     */
    private var previewShown = false

    private var videoPath = ""
    /**
     * Cache path the draft is exported to; set only when a preview starts a draft export.
     */
    private var tmpOutputPath: String? = null

    init {
        // A box's export names no video yet (its path comes with the export's result).
        this.videoPath = videoPath ?: ""
        // Ids of zero or below leave both the box and the exporter null, so the export and draft
        // steps are skipped.
        if (projectId > 0) {
            marvelProject = MarvelBox.factory.get(context, projectId)
            localExporter = ExportPresenter(context, projectId, publishType, this)
        }
        rootContent = FrameLayout(context)
        rootContent.setBackgroundColor(ThemeConstants.color0F0F0F)
        rootContent.id = R.id.root_content_id
        publishController = PublishPresenter2(context)
    }

    private fun showExportPreview(path: String) {
        videoPath = path
        // Entrance 3 publishes right away and returns, so no preview is built, previewShown stays
        // false and no draft is exported.
        if (exportEntrance == 3) {
            publishByType(publishType)
            return
        }
        // The local exporter leaves scope before the preview enters, so only one child is active
        // at a time.
        localExporter?.performExitScope()
        previewComponent = ExportPreviewPresenter(mContext, path, this).also {
            it.performCreate()
            it.performEnterScope()
        }
        previewShown = true
        // Type 0 only shows the preview. Type 4 opens the alternative publish page, and any other
        // type goes through publishByType, e.g. type 2 calls publishByType(2).
        if (publishType != 0) {
            when (publishType) {
                4 -> {
                    openPublishPageFor(videoPath)
                }
                else -> {
                    publishByType(publishType)
                }
            }
        }

        // The draft export starts after the publish step; its listener later destroys the box and
        // clears marvelProject.
        marvelProject?.let {
            SnapShotDraftManager.clearSnapshot()
            tmpOutputPath = File(mContext.cacheDir, "tmp").absolutePath
            exportDraft(it.project2, tmpOutputPath!!, DraftExportListener(this))
        }
    }

    private fun openPublishPageFor(path: String) {
        // A media bean saved in the session wins over the path: its id opens the share page,
        // otherwise the file path is used. mContext must be an Activity or the cast throws.
        val mediaObj = QPSession.getExtra("media_bean")
        if (mediaObj is BaseLocalMediaBean) {
            AlternativePublishHelper.openDiantaoShare(mContext as Activity, mediaObj.id)
        } else {
            AlternativePublishHelper.openWithPath(mContext as Activity, path)
        }
    }

    /**
     * Wires complete, error and cancel listeners, each built with the same path, callback and
     * project, before the project starts exporting.
     */
    private fun exportDraft(project: Project?, outputPath: String, callback: DraftManager.ExportCallback) {
        val exporter = DraftExporter()
        exporter.setOutputPath(outputPath)
        exporter.setOnCompleteListener(ExportCompleteListener(outputPath, callback, project))
        exporter.setOnErrorListener(ExportErrorListener(outputPath, callback, project))
        exporter.setOnCancelListener(ExportCancelListener(outputPath, callback, project))
        project?.export(exporter)
    }

    /**
     * 导出结果回调
     */
    override fun onResult(success: Boolean, outputPath: String, errorCode: String, errorMsg: String) {
        // Failure shows a toast and finishes the hosting Activity, so no preview is built.
        if (success) {
            showExportPreview(outputPath)
        } else {
            ToastUtils.toastShow(mContext, "导出失败!!")
            (mContext as Activity).finish()
        }
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // Resumes whichever child is active: the preview once it exists, otherwise the local
        // exporter.
        if (previewShown) {
            previewComponent?.performEnterScope()
        } else {
            localExporter?.performEnterScope()
        }
    }

    override fun onExitScope() {
        super.onExitScope()
        // Both children leave scope; a null child is skipped.
        localExporter?.performExitScope()
        previewComponent?.performExitScope()
    }

    override fun onSkipExport() {
    }

    override fun onCancelExport() {
    }

    override fun onExportPrimary() {
        // Once a publish permission is granted, the video goes to the common (type 1) publish page.
        UnionPublishEntity().requestPublishPerm(mContext) { granted ->
            if (granted) {
                reportEntrance(1)
                publishByType(1)
            }
        }
    }

    private fun publishByType(type: Int) {
        // The type is stored in the session before publishing.
        QPSession.putExtra("publish_type", type)
        // Template 6 sets the publish flag from the original template and publishes even with an
        // empty path. Other templates toast when no path is set, e.g. after onCancel or onStart
        // cleared it.
        if (ProjectParams.getTemplate() == 6) {
            PublishHelper.sPublishFlag = ProjectParams.getOriginTemplate()
            publishController.publishVideo(videoPath)
        } else {
            if (TextUtils.isEmpty(videoPath)) {
                ToastUtils.toastShow(mContext, ResourceUtils.getString(R.string.not_found_video))
            } else {
                publishController.publishVideo(videoPath)
            }
        }
    }

    override fun onExportSecondary() {
        // With no path, no permission is requested.
        if (TextUtils.isEmpty(videoPath)) {
            return
        } else {
            DiantaoPublishPermEntity().requestPerm(mContext) {
                openPublishPageFor(videoPath)
            }
        }
    }

    override fun onExportBack() {
        TrackUtils.sendPageExposureSimple("export_complete", "back", null)
        (mContext as Activity).finish()
    }

    /**
     * Ends tracking and the session but does not finish the Activity, unlike onExportBack.
     */
    override fun onExportComplete() {
        TrackUtils.sendPageExposureSimple("export_complete", "complete", null)
        finishExportFlow()
    }

    override fun onExportDefault() {
    }

    override fun onProgress(sLProgress: Float) {
    }

    override fun getView(): View? {
        return rootContent
    }

    override fun handleBack(keyCode: Int): Boolean {
        // While the exporter is still running, back is consumed and nothing else happens.
        localExporter?.let {
            if (it.isExporting) {
                return true
            }
        }
        return super.handleBack(keyCode)
    }

    override fun onCancel() {
        // Clearing the path makes a later secondary export return early and makes publishByType
        // toast, except under template 6.
        videoPath = ""
    }

    override fun onCreate() {
        super.onCreate()
        // Templates 6 and 8 skip local export and preview the path given at construction. Other
        // templates start the exporter, whose result arrives in onResult.
        if (ProjectParams.getTemplate() == 6 || ProjectParams.getTemplate() == 8) {
            showExportPreview(videoPath)
        } else {
            localExporter?.performCreate()
        }
        publishController.performCreate()
    }

    override fun onStart() {
        // Clears any path kept from creation unless a preview is showing it, since the preview's
        // publish actions still need it.
        if (!previewShown) {
            videoPath = ""
        }
    }

    /**
     * 结束整个导出流程
     */
    private fun finishExportFlow() {
        ExportTracker.onExportFinish()
        QPSession.end()
    }

    override fun onDestroy() {
        super.onDestroy()
        localExporter?.performDestroy()
        previewComponent?.performDestroy()
        publishController.performDestroy()
    }

    companion object {
        /**
         * Sends the source as a string param, e.g. 1 becomes entrance="1".
         */
        private fun reportEntrance(source: Int) {
            val params = HashMap<String, String>()
            params["entrance"] = source.toString()
            TrackUtils.sendPageExposureSimple("export_complete", "entrance", params)
        }
    }
}
