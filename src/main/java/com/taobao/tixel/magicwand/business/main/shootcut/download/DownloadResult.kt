/*
 * Holds the download state of one file: progress 1 marks a finished file, and startTime stays 0
 * until estimateProgress first stamps it.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.download

data class DownloadResult(var progress: Float = 0f,
                                     var path: String = "",
                                     var costTime: Long = 0,
                                     var startTime: Long = 0)
