/*
 * Posted by FrameBitmapSaver once the frame PNG is saved, it starts the dialog's one-key analysis
 * on that file for the same clip.
 */
package com.taobao.tixel.magicwand.business.edit.adjust

internal class ApplyAdjustRunnable(private val owner: FrameBitmapSaver) : Runnable {
    override fun run() {
        val adjustDialog2 = owner.owner.dialog
        val marvelBox = owner.owner.marvelBox
        val clipId = owner.owner.clipInfo.clipId
        adjustDialog2.runAdjustTask(marvelBox, clipId, owner.savePath,
            owner.width, owner.height)
    }

}
