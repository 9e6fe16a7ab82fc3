/*
 * Runnable that hands a loaded adjust action list to its loader's callback.
 */
package com.taobao.tixel.magicwand.business.shoot.common

internal class AdjustParamsDelivery(val loader: AdjustParamsLoader,
                                    val actions: List<AdjustAction>?) : Runnable {
    override fun run() {
        loader.callback(actions)
    }
}
