/*
 * Seek listener whose onSeek ignores every seek notification.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import com.alibaba.marvel.java.OnSeekListener

object ResetViewerSeekListener: OnSeekListener {
    override fun onSeek(currentUs: Long) {

    }
}
