/*
 * Background task that copies a video into the media store's Camera folder under a given name and
 * returns the copy's string result as the task result.
 */
package com.taobao.tixel.magicwand.business.preview.shoot

import com.taobao.taopai.utils.TPFileUtils
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.thread.task.Task
import java.io.File

class CopyVideoTask internal constructor(private val nameRef: String,
                                         private val videoFile: File) : Task<String>() {

    override fun doInBackground(): String? {
        return copyVideoToMediaStore()
    }

    protected fun copyVideoToMediaStore(): String {
        // Deletes any camera-directory file of that name first, so an earlier file of that name is
        // gone before the copy.
        FileUtils2.delete(FileUtils2.getCameraDirectory() + File.separator + nameRef)
        return TPFileUtils.guardedCopyVideoToMediaStore(MagicWandApplication.getContext(), videoFile, nameRef, "Camera")
    }
}
