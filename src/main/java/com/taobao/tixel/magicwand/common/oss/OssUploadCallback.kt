/*
 * Receives the OSS SDK's put-object result for one upload started by OssManager. Either outcome
 * posts a notifier wrapping this object through ThreadUtils. Either outcome also sends an
 * upload_oss_data tracking event with the entry key, elapsed seconds and file size. Finally the
 * local file is deleted, so it is gone after success and after failure.
 */
package com.taobao.tixel.magicwand.common.oss

import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.thread.ThreadUtils

internal class OssUploadCallback(
    val callback: (success: Boolean) -> Unit,
    val startTime: Long,
    val ossEntry: OssEntry,
    val dataSize: Long,
    val filePath: String
) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
        Log.d("OssManager", "PutObject UploadSuccess")
        Log.d("OssManager", "ETag:" + result.eTag)
        Log.d("OssManager", "RequestId:" + result.requestId)
        // The caller's callback is reached through SuccessNotifier, which is posted through
        // ThreadUtils instead of being invoked directly here.
        ThreadUtils.post(2, SuccessNotifier(this))
        val time =
            (System.currentTimeMillis() - startTime).toFloat() / 1000
        TrackUtils.sendPageExposure(
            "common_api", "api",
            "upload_oss_data",
            hashMapOf(
                "result" to "succeed", "key" to ossEntry.key,
                "time" to time.toString(),
                "data_size" to dataSize.toString()
            )
        )
        FileUtils2.delete(filePath)
    }

    override fun onFailure(
        request: PutObjectRequest?,
        clientException: ClientException?,
        serviceException: ServiceException?
    ) {
        // Elapsed time is taken first so it leaves out the logging below.
        val finishTime =
            (System.currentTimeMillis() - startTime).toFloat() / 1000
        ThreadUtils.post(2, FailureNotifier(this))
        // Both start empty, so if the SDK passes neither exception the event carries an empty
        // error_code and error_msg.
        var errorCode = ""
        var errorMessage = ""
        // 请求异常
        clientException?.let {
            it.printStackTrace()
            errorCode = "client_error"
            errorMessage = it.message ?: ""
        }
        // Checked after the client exception, so when both are present the service error's code
        // and message are reported.
        if (serviceException != null) {
            // 服务异常
            Log.e("OssManager", "ErrorCode:" + serviceException.errorCode)
            Log.e("OssManager", "RequestId:" + serviceException.requestId)
            Log.e("OssManager", "HostId:" + serviceException.hostId)
            Log.e("OssManager", "RawMessage:" + serviceException.rawMessage)
            errorCode = serviceException.errorCode
            errorMessage = serviceException.rawMessage
        }
        TrackUtils.sendPageExposure(
            "common_api", "api",
            "upload_oss_data",
            hashMapOf(
                "result" to "failed",
                "key" to ossEntry.key,
                "time" to finishTime.toString(),
                "data_size" to dataSize.toString(),
                "error_code" to errorCode,
                "error_msg" to errorMessage
            )
        )

        // The local file is deleted on failure too, so a retry needs a fresh copy of it.
        FileUtils2.delete(filePath)
    }
}
