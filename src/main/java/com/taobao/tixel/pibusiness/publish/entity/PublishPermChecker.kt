/*
 * Public entry point that runs the guang publish permission check and forwards its result to the
 * caller.
 */
package com.taobao.tixel.pibusiness.publish.entity

import android.content.Context

class PublishPermChecker {
    /**
     * One entity per checker, so its in-flight flag only blocks repeated calls on the same
     * checker.
     */
    private val permEntity = GuangPublishPermEntity()
    fun requestPermission(context: Context, callback: (Boolean) -> Unit) {
        permEntity.requestPermission(context) {
            callback(it)
        }
    }
}
