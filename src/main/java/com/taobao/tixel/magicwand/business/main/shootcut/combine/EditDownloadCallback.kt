/*
 * Handles a download started for editing. Start, progress and failure are only logged. Completion
 * builds a timeline from the given video list and opens the editor on the draft it produces.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import com.taobao.tixel.magicwand.business.main.shootcut.download.DownloadListener2
import com.taobao.tixel.magicwand.business.smartcut.WordClipBuilder
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo

class EditDownloadCallback(private val presenter: CombinePreviewPresenter,
                           private val videos: List<GoodVideoPreviewInfo>) : DownloadListener2 {

    /**
     * The downloaded path is only logged here; the timeline is built from videos, not from path.
     */
    override fun onComplete(path: String) {
        BusinessLog.logd("CombinePreviewPresenter", "downloadMultiFile4Edit onSucc:$path")
        // Uses the presenter's context for both the build and the navigation; the lambda gets the
        // draft id from the builder.
        WordClipBuilder.buildTimeline(presenter.mContext, videos) { draftId ->
            // The timeline is saved as a draft; the editor opens it.
            Navigator.openDraftEdit(presenter.mContext, draftId)
        }
    }

    /**
     * A failure ends with this log line only; nothing here retries or tells the user.
     */
    override fun onFail(code: Int, msg: String?) {
        BusinessLog.logd("CombinePreviewPresenter", "downloadMultiFile4Edit onFail code:$code msg:$msg")
    }

    override fun onProgress(progress: Float) {
        BusinessLog.logd("CombinePreviewPresenter", "downloadMultiFile4Edit progress:$progress")
    }

    override fun onStart() {
        BusinessLog.logd("CombinePreviewPresenter", "downloadMultiFile4Edit onStart")
    }

}
