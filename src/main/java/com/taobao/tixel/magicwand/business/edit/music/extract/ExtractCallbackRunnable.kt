/*
 * Holds a music-list callback and the list to hand it, so the pair can be posted and run later as
 * a Runnable.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import com.taobao.taopai.business.music2.request.list.MusicInfo

internal class ExtractCallbackRunnable(
    private val callback: (ArrayList<MusicInfo>) -> Unit,
    private val result: ArrayList<MusicInfo>
) : Runnable {

    override fun run() {
        callback(result)
    }
}
