/*
 * Background task that writes a loaded sticker bitmap to the owner's stickerPath. It returns
 * whether the save succeeded, and the Task built in StickerLoadObserver delivers that Boolean to
 * StickerSaveResultCallback.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.graphics.drawable.BitmapDrawable
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tixel.magicwand.common.utils.BitmapUtil
import com.taobao.tixel.util.thread.task.Task

class SaveStickerTask(private val owner: StickerLoadObserver, private val drawable: BitmapDrawable) : Task<Boolean>() {
    override fun doWork(): Boolean {
        return saveSticker()
    }

    private fun saveSticker(): Boolean {
        // The hook check sits in saveSticker rather than doWork, so doWork always runs and only
        // the save itself can be redirected.
        return if (`$ipChange` != null) {
            `$ipChange`!!.`ipc$dispatch`("57b59780", *arrayOf(this)) as Boolean
        } else BitmapUtil.saveBitmapToFile(drawable.bitmap, owner.stickerPath)
    }

    companion object {
        @JvmField
        @Volatile
        @Transient
        var `$ipChange`: IpChange? = null
    }
}
