/*
 * Upload status singleton for a successful task, carrying code 2.
 */
package com.taobao.tixel.magicwand.common.upload.local

object Success : UploadStatus(2)
