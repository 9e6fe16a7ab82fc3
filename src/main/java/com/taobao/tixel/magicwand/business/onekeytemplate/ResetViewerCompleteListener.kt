/*
 * Loops playback: when the viewer finishes, this listener seeks the box's viewer back to zero and
 * starts it again.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import com.alibaba.marvel.Const
import com.alibaba.marvel.java.OnCompleteListener
import com.taobao.tixel.pimarvel.marvel.MarvelBox

class ResetViewerCompleteListener(private val box: MarvelBox): OnCompleteListener {
    override fun onComplete() {
        box.viewer.seekTo(0, Const.SeekFlag.SeekGoing)
        box.viewer.start()
    }
}
