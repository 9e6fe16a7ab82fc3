package com.taobao.tixel.magicwand.common.upload.local

/**
 * 有四个状态：
 * 1、上传失败：[Success]；onFailure() 回调中更新
 * 2、正在上传：[Uploading]；onProgress() 回调中更新
 * 3、上传成功：[Waiting]；onSuccess() 回调中更新，分组进度达到 100 时也记为该状态
 * 4、已取消：[Cancelled]；onCancelled() 回调中更新
 *
 * */
sealed class UploadStatus

/**
 * Holds the last percentage from onProgress; restored tasks start at 0.
 */
class Uploading(val progress: Int) : UploadStatus()
object Success : UploadStatus()
object Waiting : UploadStatus()
object Cancelled : UploadStatus()
