/*
 * Mutable holder of an upload's path, live id, progress samples with times, and finish flags.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload

class ShootCutUploadGroupData {
    var path: String = ""
    var liveId: String = ""
    /**
     * Set when the object is built, while curTime starts at zero.
     */
    var firstTime: Long = System.currentTimeMillis()
    var firstProgress: Int = 0
    var curProgress: Int = 0
    var curTime: Long = 0L
    var isUploadFinish: Boolean = false
    var isRecordFinish: Boolean = false
}
