/*
 * Runs the caller's callback with the adjust actions that its AdjustLoadTask parsed.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import com.taobao.tixel.magicwand.business.shoot.common.AdjustAction

internal class AdjustLoadCallbackTask(
    private val loadTask: AdjustLoadTask,
    private val result: List<AdjustAction>?
) : Runnable {
    override fun run() {
        loadTask.callback.invoke(result)

    }
}
