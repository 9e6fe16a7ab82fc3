/*
 * Bound service that returns one UploadServiceBinder. The binder reaches the lazily built
 * UploadImpl through uploadCenterOf, so the upload center is created on the first binder call
 * rather than when the service starts.
 */
package com.taobao.tixel.magicwand.common.upload.local

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.taobao.tixel.magicwand.common.upload.remote.UploadImpl
import com.brinoro.export.UploaderCreator

class LocalUploadService : Service() {
    /**
     * UploadCenter管理着上传任务
     */
    private val uploadCenter by lazy { UploadImpl(UploaderCreator.get()) }

    /**
     * 从IUploadService.Stub继承而来，建立服务端输出
     */
    private val binder = UploadServiceBinder(this)

    /**
     * Every bind returns the same binder instance.
     */
    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    companion object {

        /**
         * 方便UploadServiceBinder访问其所属LocalUploadService的UploadCenter
         */
        fun uploadCenterOf(service: LocalUploadService): UploadImpl {
            return service.uploadCenter
        }

    }

}
