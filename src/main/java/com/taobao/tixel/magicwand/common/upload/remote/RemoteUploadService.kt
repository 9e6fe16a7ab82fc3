/*
 * Bound service whose single UploadServiceBinder serves every client; the UploadImpl it forwards
 * to is built lazily from n.bMc() on first use.
 */
package com.taobao.tixel.magicwand.common.upload.remote

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.brinoro.core.n

class RemoteUploadService : Service() {
    private val uploadCenter by lazy {
        UploadImpl(n.bMc())
    }

    private val binder = UploadServiceBinder(this)

    override fun onBind(intent: Intent): IBinder = binder

    companion object {
        fun uploadCenterOf(service: RemoteUploadService) = service.uploadCenter
    }
}
