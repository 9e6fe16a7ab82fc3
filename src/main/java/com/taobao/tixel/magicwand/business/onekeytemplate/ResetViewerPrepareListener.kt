/*
 * Once the viewer is prepared, posts presenter.playVideo() through ThreadManager.post instead of
 * running it inside the callback.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import com.alibaba.marvel.java.OnPrepareListener
import com.taobao.tixel.util.thread.ThreadManager

class ResetViewerPrepareListener(private val presenter: OneKeyTemplatePresenter) : OnPrepareListener {

    override fun onPrepared() {
        ThreadManager.post(
            2
        ) { presenter.playVideo() }
    }
}
