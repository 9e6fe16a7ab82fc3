/*
 * Appends one extracted bitmap to its owner's controller frame list and records the matching
 * output path, built from owner.outputPath, a separator, the index and TempFileConfig.SUFFIX.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business

import android.graphics.Bitmap
import com.taobao.tixel.magicwand.business.edit.thumb.TempFileConfig
import java.io.File

class FrameAddTask(private val owner: ExportFrameCallback,
                   private val bitmap: Bitmap,
                   private val index: Int) : Runnable {
    override fun run() {
        owner.controller.frames.add(bitmap)
        val output = owner.outputPath + File.separator + index + TempFileConfig.SUFFIX
        owner.controller.outputPaths.add(output)
    }
}
