/*
 * Reads adjust_params.json from the custom filter directory and parses it as an AdjustAction array
 * on the thread that runs it. It then posts an AdjustParamsDelivery that hands the list, possibly
 * null, to the callback.
 */
package com.taobao.tixel.magicwand.business.shoot.common

import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.thread.ThreadUtils

internal class AdjustParamsLoader(val callback: (actions: List<AdjustAction>?) -> Unit) : Runnable {
    override fun run() {
        val path = StoragePaths.getCustomFilterDir() + "adjust_params.json"
        val actions = JSON.parseArray(FileUtils2.readFromFile(path), AdjustAction::class.java)
        // Thread type 2: deliver the result on the main thread
        ThreadUtils.post(2, AdjustParamsDelivery(this, actions))
    }
}
