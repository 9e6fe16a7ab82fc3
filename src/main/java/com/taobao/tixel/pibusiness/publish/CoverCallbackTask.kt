/*
 * Runs a GenCoverTask's callback with the cover result it carries.
 */
package com.taobao.tixel.pibusiness.publish

internal class CoverCallbackTask(
    val task: GenCoverTask,
    val coverRef: PublishHelper.CoverInfo?
) : Runnable {
    override fun run() {
        task.callback(coverRef)
    }
}
