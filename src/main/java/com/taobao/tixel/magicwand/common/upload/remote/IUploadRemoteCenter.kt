package com.taobao.tixel.magicwand.common.upload.remote

import com.taobao.tixel.magicwand.common.upload.IUploadCallback
import com.taobao.tixel.magicwand.common.upload.UploadTask

/**
 * desc: 发布跨进程调用远程Client
 */
interface IUploadRemoteCenter {

    /**
     * 添加到队列中,可传入截帧、本地地址信息
     */
    fun upload(task: UploadTask)

    /**
     * 添加到队列中,可传入截帧、本地地址信息
     */
    fun upload(taskList: List<UploadTask>)

    /**
     * 取消所有任务
     */
    fun cancelAll()

    /**
     * 注册远程client任务回调
     */
    fun registerUploadCallback(callback: IUploadCallback)

    /**
     * 取消注册远程callback
     */
    fun unregisterUploadCallback(callback: IUploadCallback)


}
