/*
 * Loads the owner's saved extracted music and posts that list to owner.callback through
 * ThreadUtils; if the callback is null when run executes, the loaded list is dropped.
 */
package com.taobao.tixel.magicwand.business.edit.music.extract

import com.taobao.tixel.util.thread.ThreadUtils

internal class ExtractCallbackTask(private val owner: RecentExtractManager) : Runnable {

    override fun run() {
        val result = owner.loadSavedMusic()
        owner.callback?.let { callback ->
            ThreadUtils.post(2, ExtractCallbackRunnable(callback, result))
        }
    }
}
