/*
 * Final step before the publish page opens. It handles the cover download started by the
 * presenter's downloadCover, and either outcome hides the progress and calls openPublish.
 */
package com.taobao.tixel.pibusiness.player.prepublish

import com.taobao.tixel.gear.core.Task2
import com.taobao.tixel.gear.core.TaskListener

class CoverDownloadCallback(private val presenter: PrePublishVideoPresenter, private val position: Int, private val item: PrePublishData) : TaskListener<String> {

    override fun onProgress(task: Task2<String>, progress: Float) {
        super.onProgress(task, progress)
    }

    /**
     * A failed cover still opens publish; without a cover path, openPublish leaves out the cover
     * fields.
     */
    override fun onFailure(task: Task2<String>, throwable: Throwable?) {
        presenter.slideView.hideProgress()
        presenter.openPublish(position, item)
    }

    override fun onSuccess(task: Task2<String>) {
        presenter.slideView.hideProgress()
        val path = task.getResult()
        item.setCoverPath(path)
        presenter.openPublish(position, item)
    }
}
