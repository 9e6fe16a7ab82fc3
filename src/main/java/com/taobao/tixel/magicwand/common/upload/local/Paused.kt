/*
 * Upload status singleton for a paused task, carrying code 3.
 */
package com.taobao.tixel.magicwand.common.upload.local

object Paused : UploadStatus(3)
