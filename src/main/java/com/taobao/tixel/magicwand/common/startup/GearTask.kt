/*
 * Initializes Gear with the application and connects Gear's statistics callbacks to the app.
 * Display and click events are forwarded to UTHelper with the same spm parts and params. Common
 * parameters are stored through Session.putStatExtra.
 */
package com.taobao.tixel.magicwand.common.startup

import com.taobao.tixel.gear.base.ut.UTCallback
import com.taobao.tixel.gear.core.Gear
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.base.Session
import com.taobao.tixel.magicwand.common.ut.UTHelper

class GearTask {

    fun init() {
        val app = MagicWandApplication.getApplication()
        Gear.init(app)

        Gear.setUTCallback(object : UTCallback {
            override fun statDisplay(spmB: String?, spmC: String?, spmD: String?, params: Map<String, String>?) {
                UTHelper.statControlDisplay(spmB, spmC, spmD, params)
            }

            override fun statClick(spmB: String?, spmC: String?, spmD: String?, params: Map<String, String>?) {
                UTHelper.statControlClick(spmB, spmC, spmD, params)
            }

            // Each key and value pair Gear appends is stored as a session stat extra.
            override fun appendCommonParam(key: String, value: String) {
                Session.putStatExtra(key, value)
            }
        })

    }

}
