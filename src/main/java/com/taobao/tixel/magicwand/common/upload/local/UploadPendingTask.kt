/*
 * Defers an action on an UploadCenter and passes the stored instance to the function when
 * executed.
 */
package com.taobao.tixel.magicwand.common.upload.local

class UploadPendingTask(val instance: UploadCenter, val function: (UploadCenter) -> Unit) : PendingTask {
    override fun execute() {
        function(instance)
    }
}
