/*
 * Hands the possibly null ShootFilterBean that its FilterLoadTask parsed to that task's callback.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import com.taobao.tixel.pibusiness.shoothigh.common.filter.ShootFilterBean

internal class FilterLoadCallbackTask(
    private val loadTask: FilterLoadTask,
    private val result: ShootFilterBean?
) : Runnable {
    override fun run() {
        loadTask.callback.invoke(result)

    }
}
