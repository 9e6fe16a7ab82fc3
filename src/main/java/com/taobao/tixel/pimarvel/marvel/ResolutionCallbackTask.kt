/*
 * Reports the probed size to the task's listener, swapping width and height for 90 or 270 degrees.
 * Does nothing when the listener is null.
 */
package com.taobao.tixel.pimarvel.marvel

internal class ResolutionCallbackTask(
    private val task: MediaInfoTask,
    private val widthRef: Int,
    private val heightRef: Int,
    private val rotationRef: Int
) : Runnable {
    override fun run() {
        task.resolutionListener?.onVideoResolutionInit(
            BoxLayoutHelper.getWidthForRotation(widthRef, heightRef, rotationRef),
            BoxLayoutHelper.getHeightForRotation(widthRef, heightRef, rotationRef)
        )
    }
}
