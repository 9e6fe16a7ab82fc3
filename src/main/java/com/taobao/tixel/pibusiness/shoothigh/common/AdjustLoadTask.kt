/*
 * Reads the saved adjust-parameter JSON from the custom filter directory and parses it into a list
 * of AdjustAction. It then returns the list to the stored callback by queuing an
 * AdjustLoadCallbackTask through ThreadManager.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import com.taobao.tixel.magicwand.business.shoot.common.AdjustAction

import com.alibaba.fastjson.JSON
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.util.PathUtil

internal class AdjustLoadTask(val callback: (List<AdjustAction>?) -> Unit) : Runnable {
    override fun run() {
        //读取文件
        val filePath =
            PathUtil.getCustomFilterDir() + ShootSettings.FILE_NAME_ADJUST_PARAMS
        var json = FileUtil2.readFromFile(filePath)
        // 解析结构
        var result: List<AdjustAction>? = JSON.parseArray(json, AdjustAction::class.java)
        // The callback is posted with argument 2, not called here; ShootSettings starts this task
        // with 1.
        ThreadManager.postOnce(
            2,
            AdjustLoadCallbackTask(this, result)
        );
    }
}
