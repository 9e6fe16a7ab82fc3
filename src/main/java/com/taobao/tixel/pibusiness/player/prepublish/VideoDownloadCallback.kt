/*
 * Handles the video download started by selectPage. Progress is shown on the slide view. Failure
 * shows a toast, clears loadingVideo and hides the progress. Success stores the local path and
 * starts the cover download.
 */
package com.taobao.tixel.pibusiness.player.prepublish

import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskListener
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pifoundation.util.ToastUtils

class VideoDownloadCallback(private val presenter: PrePublishVideoPresenter, private val item: PrePublishData, private val position: Int) : TaskListener<String> {

    override fun onProgress(task: Task2<String>, progress: Float) {
        presenter.slideView.showProgress(progress)
    }

    override fun onFailure(task: Task2<String>, throwable: Throwable?) {
        ToastUtils.toastShowById(presenter.context, R.string.data_load_fail)
        presenter.loadingVideo = false
        presenter.slideView.hideProgress()
    }

    override fun onSuccess(task: Task2<String>) {
        // Cleared before the cover download, so publish taps are no longer blocked while the cover
        // loads.
        presenter.loadingVideo = false
        val path = task.getResult()
        item.setVideoPath(path)
        presenter.downloadCover(position, item)
    }
}
