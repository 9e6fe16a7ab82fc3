/*
 * Forwards the viewer's playback progress to the presenter's view through ThreadManager.post.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import com.alibaba.marvel.java.OnProgressListener
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.util.thread.ThreadManager

class ResetViewerProgressListener(private val box: MarvelBox, private val presenter: OneKeyTemplatePresenter) : OnProgressListener {

    override fun onProgress(percent: Float) {
        ThreadManager.post(
            2
        ) {
            // percent is a fraction: 0.25 with a duration of 8,000,000 µs shows 25 and 2,000,000
            // µs elapsed. toInt truncates, so 0.999 shows 99.
            presenter.mView.showPlayProgress(
                (percent * 100).toInt(),
                (percent * box.viewer.durationUs).toLong(),
                box.viewer.durationUs
            )
        }
    }
}
