/*
 * Upload status singleton for a failed task, carrying code 4.
 */
package com.taobao.tixel.magicwand.common.upload.local

object Failed : UploadStatus(4)
