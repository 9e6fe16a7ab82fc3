/*
 * Runnable that passes a parsed filter bean, which may be null, to its loader's callback.
 */
package com.taobao.tixel.magicwand.business.shoot.common

import com.taobao.tixel.magicwand.business.shoot.common.filter.ShootFilterBean

internal class FilterDelivery(val loader: FilterLoader,
                              val shootFilterBean: ShootFilterBean?) : Runnable {
    override fun run() {
        loader.callback(shootFilterBean)
    }
}
