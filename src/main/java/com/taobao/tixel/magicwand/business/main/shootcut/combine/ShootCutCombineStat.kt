/*
 * Sends click and display tracking events through UTHelper, always under the fixed page code spmB.
 * Callers pass the control code and optional extra parameters.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

import com.taobao.tixel.pibusiness.common.ut.UTHelper

object ShootCutCombineStat {
    const val spmB = "pailijian_preview"

    fun statClick(spmC: String, spmD: String = "", map: MutableMap<String, String>? = null) {
        // Copies into a fresh map so that a null map becomes empty and the caller's own map is
        // never handed on.
        val usage = mutableMapOf<String, String>()
        map?.let { usage.putAll(it)  }
        UTHelper.statControlClick(spmB, spmC, spmD, usage)
    }

    fun statDisplay(spmC: String, map: MutableMap<String, String>? = null) {
        val usage = mutableMapOf<String, String>()
        map?.let { usage.putAll(it)  }
        UTHelper.statControlDisplay(spmB, spmC, usage)
    }
}
