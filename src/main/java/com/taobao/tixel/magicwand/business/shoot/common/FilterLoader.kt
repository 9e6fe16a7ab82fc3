/*
 * Reads filter_new.json from the custom filter directory and parses it into a ShootFilterBean on
 * the thread that runs it. It then posts a FilterDelivery so the callback gets the bean, or null,
 * afterwards.
 */
package com.taobao.tixel.magicwand.business.shoot.common

import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.business.shoot.common.filter.ShootFilterBean
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.thread.ThreadUtils

internal class FilterLoader(val callback: (bean: ShootFilterBean?) -> Unit) : Runnable {
    override fun run() {
        val json = FileUtils2.readFromFile(StoragePaths.getCustomFilterDir() + "filter_new.json")
        val shootFilterBean: ShootFilterBean? = JSON.parseObject(json, ShootFilterBean::class.java)
        // Thread type 2: deliver the result on the main thread
        ThreadUtils.post(2, FilterDelivery(this, shootFilterBean))
    }
}
