/*
 * Reads the saved filter JSON, ShootSettings.FILE_NAME in the custom filter directory, and parses
 * it into one ShootFilterBean. It returns the bean to the callback through a
 * FilterLoadCallbackTask queued on ThreadManager with argument 2, not by calling it directly.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import com.alibaba.fastjson.JSON
import com.taobao.tixel.pibusiness.shoothigh.common.filter.ShootFilterBean
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import com.taobao.tixel.pimarvel.util.PathUtil

internal class FilterLoadTask(val callback: (ShootFilterBean?) -> Unit) : Runnable {
    override fun run() {
        //读取文件
        val filePath =
            PathUtil.getCustomFilterDir() + ShootSettings.FILE_NAME
        var json = FileUtil2.readFromFile(filePath)
        // 解析结构
        var result: ShootFilterBean? = JSON.parseObject(json, ShootFilterBean::class.java)
        ThreadManager.postOnce(
            2,
            FilterLoadCallbackTask( this, result)
        );
    }
}
