/*
 * Mutable record of one upload's batch position, path, live id, timing, and finished or cancelled
 * flags.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload

class UploadState {
    var index: Int = 0
    var count: Int = 0
    var path: String = ""
    var liveId: String = ""
    var createdTime: Long = System.currentTimeMillis()
    var finishedTime: Long = 0L
    var isFinished: Boolean = false
    var isCancelled: Boolean = false
}
