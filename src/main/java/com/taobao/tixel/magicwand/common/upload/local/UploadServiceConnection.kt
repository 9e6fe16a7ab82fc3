/*
 * Completes UploadCenter's binding. On connection it marks the center connected, stores the
 * service interface and registers the callback client, then runs the queued actions in order and
 * clears them. On disconnection it only clears the flag, so new requests queue again until
 * reconnection while the old uploadService reference stays set.
 */
package com.taobao.tixel.magicwand.common.upload.local

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.magicwand.common.upload.IUploadService
import com.taobao.tixel.magicwand.common.utils.BusinessLog
import com.taobao.tixel.pibusiness.common.track.TrackUtils

/**
 * 直到 [onServiceConnected] 被触发之后才会真正去调用 [UploadCenter.uploadTask]
 * */
class UploadServiceConnection internal constructor() : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        BusinessLog.logd(tagOf(this), "onServiceConnected: name = $name")
        UploadCenter.connected = true
        UploadCenter.uploadService = IUploadService.Stub.asInterface(service)
        // Registered before the pending actions run, so callbacks for the uploads they start reach
        // UploadCallbackClient.
        UploadCenter.uploadService?.registerCallback(UploadCenter.uploadCallbackClient)
        for (action in UploadCenter.pendingActions) {
            action.action()
        }
        UploadCenter.pendingActions.clear()
        TrackUtils.sendPageExposure("api", "upload_service", "connected", null)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        BusinessLog.logd(tagOf(this), "onServiceDisconnected: name = $name")
        UploadCenter.connected = false
        TrackUtils.sendPageExposure("api", "upload_service", "dis_connected", null)
    }
}
