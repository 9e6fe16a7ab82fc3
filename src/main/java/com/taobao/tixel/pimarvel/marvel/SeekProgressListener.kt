/*
 * Forwards each seek to the wrapped listener, then stores the seek position as a fraction of the
 * viewer's duration on the owner's box.
 */
package com.taobao.tixel.pimarvel.marvel

import com.alibaba.marvel.Project
import com.alibaba.marvel.java.OnSeekListener

internal class SeekProgressListener(
    private val owner: MarvelBox.Player,
    private val listener: OnSeekListener?,
    private val project: Project
) : OnSeekListener {

    override fun onSeek(l: Long) {
        listener?.onSeek(l)
        val viewer = project.viewer
        // A zero duration skips the progress update to avoid dividing by zero. Example: 2500000 of
        // 10000000 gives 0.25.
        if (viewer.durationUs > 0) {
            MarvelBox.setProgress(owner.box, (l * 1.0f / viewer.durationUs).toFloat())
        }
    }
}
