/*
 * A deferred unit of work that runs when execute is called.
 */
package com.taobao.tixel.magicwand.common.upload.local

interface PendingTask{
    fun execute()
}
