/*
 * Upload status that also carries a mutable progress value.
 */
package com.taobao.tixel.magicwand.common.upload.local

class Uploading(var progress: Int) : UploadStatus(1)
