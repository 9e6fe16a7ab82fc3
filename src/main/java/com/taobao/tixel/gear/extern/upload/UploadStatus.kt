package com.taobao.tixel.gear.extern.upload

/**
 * Base type for upload states; the constructor's code is neither stored nor exposed.
 */
abstract class UploadStatus(code: Int)
