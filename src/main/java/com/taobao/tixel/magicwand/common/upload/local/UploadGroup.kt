/*
 * Holds a group id, shared metadata, a list of SingleUploadTask and a listener that only this
 * class can set.
 */
package com.taobao.tixel.magicwand.common.upload.local

import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList

class UploadGroup(
    private val groupId: String = "",
    private val metaMap: Map<String, String> = LinkedHashMap()
) {
    var progressListener: UploadListeners.ProgressListener? = null
        private set

    /**
     * CopyOnWriteArrayList lets the list be iterated while other threads change it.
     */
    private val tasks = CopyOnWriteArrayList<SingleUploadTask>()
}
