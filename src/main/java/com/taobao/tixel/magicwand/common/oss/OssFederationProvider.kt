/*
 * Supplies the OSS SDK with temporary credentials for one key. It reuses those cached in the
 * shared OssEntry until they expire and otherwise fetches new ones synchronously.
 * getFederationToken blocks the calling thread for up to three seconds while OssCredentialsFetcher
 * runs. It then writes the fresh data back into the entry, so later calls and uploads see it. A
 * null return means no token could be obtained.
 */
package com.taobao.tixel.magicwand.common.oss

import android.util.Log
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * 实现OSSFederationCredentialProvider的getFederationToken()，返回从服务端申请的token。
 */
class OssFederationProvider(val ossEntry: OssEntry, val key: String) : OSSFederationCredentialProvider() {

    override fun getFederationToken(): OSSFederationToken? {
        Log.d("OssManager", "getFederationToken begin")
        val data = ossEntry.responseData


        if (data != null) {
            val pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'"
            val df: SimpleDateFormat = SimpleDateFormat(pattern)
            // Formatting in UTC keeps the literal Z suffix in the pattern accurate.
            df.timeZone = TimeZone.getTimeZone("UTC")
            val nowData = df.format(Date())
            // Expiry is checked by comparing the two strings. This orders times correctly only
            // because both share the same fixed-width layout, e.g. hour 09 sorts before hour 10 on
            // the same day.
            if (nowData < data.credentials.expiration) {
                Log.d("OssManager", "getFederationToken use current data")

                return OSSFederationToken(
                    data.credentials.accessKeyId,
                    data.credentials.accessKeySecret,
                    data.credentials.securityToken,
                    data.credentials.expiration
                )
            }
        }

        Log.d("OssManager", "getFederationToken data expiration, request begin")


        // A Ref holder lets the callback lambda, which may run on another thread, hand its result
        // back to this method.
        val result = Ref.ObjectRef<OssResponseData?>()
        result.element = null
        // The callback releases the latch on success and on failure, since both consumers invoke
        // it.
        val countDownLatch = CountDownLatch(1)
        OssCredentialsFetcher.fetchCredentials(key) {
            result.element = it
            countDownLatch.countDown()
        }
        try {
            // If the fetch takes longer than 3000 ms, the wait ends without the callback's result
            // and null is returned below.
            countDownLatch.await(3000L, TimeUnit.MILLISECONDS)
        } catch (ie: InterruptedException) {
            // Restores the interrupt flag so callers can still see the interruption. The method
            // then continues with whatever result it already has.
            Thread.currentThread().interrupt()
        }
        if (result.element != null) {
            // Caching the new data in the shared entry lets later calls take the fast path above
            // until the new expiration.
            ossEntry.responseData = result.element

            Log.d("OssManager", "getFederationToken use new request data")

            return OSSFederationToken(
                result.element!!.credentials.accessKeyId,
                result.element!!.credentials.accessKeySecret,
                result.element!!.credentials.securityToken,
                result.element!!.credentials.expiration
            )
        }

        Log.d("OssManager", "getFederationToken use ")

        // Reached when the cache is missing or expired and the fetch failed or timed out.
        return null
    }


}
