/*
 * Serves two bridge calls. "webShare" reads a share URL, biz name and share source from the JSON,
 * stores them as QPSession params and opens ShareDialog with a platform list that depends on
 * "type". "elementSnapshootResult" takes a base64 image from the page and, on the first
 * ThreadUtils runnable, composes it into a branded poster PNG under the share temp directory. A
 * second runnable then broadcasts the file path locally if the first succeeded. composePoster does
 * the drawing and returns false on any failure.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.taobao.windvane.jsbridge.h
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.share.ShareDialog
import com.taobao.tixel.magicwand.business.share.SharePlatform
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.common.utils.ImageUtils2
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.util.file.FileUtils2
import com.taobao.tixel.util.thread.ThreadUtils

/**
 * JS WebShare Action
 */
object WebShareHandler : BridgeAction {

    override fun onExecute(apiName: String, jsParamsString: String, callback: h) {
        if (TextUtils.equals(apiName, "webShare")) {
            try {
                val shareParams = JSON.parseObject(jsParamsString)
                // A JSON body that parses to null skips the whole block, so neither a dialog nor a
                // callback follows.
                shareParams?.let {
                    val type = it.getString("type")
                    // A missing "data" object throws here; the catch below logs it and answers the
                    // JS side with an error, so no dialog is shown.
                    val data = it.getJSONObject("data")
                    val shareUrl = data.getString("share_url")
                    val bizName = data.getString("biz_name")
                    val shareFrom = data.getString("share_from")
                    // getString returns null for a missing key, so any of these values can be null
                    // both in this map and in QPSession.
                    val params = mapOf(
                        "share_url" to shareUrl,
                        "biz_name" to bizName,
                        "share_from" to shareFrom
                    )
                    val context = callback.dB().context
                    // Only type "element" adds SHARE_IMAGE; any other type, or a missing one, gets
                    // the three-entry list.
                    val platforms = if (TextUtils.equals(type, "element")) {
                        listOf(
                            SharePlatform.WEIXIN, SharePlatform.DINGDING,
                            SharePlatform.SHARE_IMAGE, SharePlatform.COPY_LINK
                        )
                    } else {
                        listOf(SharePlatform.WEIXIN, SharePlatform.DINGDING, SharePlatform.COPY_LINK)
                    }
                    for (entry in params) {
                        QPSession.putParam(entry.key, entry.value)
                    }
                    val dialog = ShareDialog(context, callback.dB(), params, true, platforms)
                    dialog.show()
                }
            } catch (e: Exception) {
                Log.e("WebShareHandler", "webShare fail!!", e)
                callback.error()
            }
        } else if (TextUtils.equals(apiName, "elementSnapshootResult")) {
            // The path is fixed before posting, from the current time in milliseconds, so both
            // runnables refer to the same file.
            val path: String = StoragePaths.getShareTmpDir() + System.currentTimeMillis() + ".png"
            // success is captured by both runnables. The first sets it only when composePoster
            // returns true, and the second reads it to decide whether to broadcast.
            var success = false
            ThreadUtils.post(
                1, Runnable {
                    try {
                        val data: JSONObject = JSON.parseObject(jsParamsString)
                        val imageData = data.getString("image_data")
                        if (!TextUtils.isEmpty(imageData)) {
                            val isSuccess: Boolean = composePoster(path, imageData)
                            if (isSuccess) {
                                success = true
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        // A parse failure or a missing field is logged here and leaves success
                        // false, so no broadcast is sent.
                        Log.e("JsWebShare", "save pic fail!!")
                    }
                }, Runnable {
                    if (success) {
                        val appContext = MagicWandApplication.getContext()
                        val localBroadcastManager = LocalBroadcastManager.getInstance(appContext)
                        // The broadcast goes through LocalBroadcastManager on the application
                        // context, so only receivers inside this app process get the path.
                        localBroadcastManager.sendBroadcast(
                            Intent("action.capture.longpic.success")
                                .putExtra("path", path)
                        )
                    }
                })
        }
    }

    /**
     * Draws the poster onto a new bitmap as tall as the source plus downHight plus upHight. The
     * top band, downHight tall, holds a small logo; the source image sits below it; the bottom
     * band, upHight tall, holds two text lines, a QR image and a centered logo. Example: a
     * 1080x1920 source with downHight 144 and upHight 432 gives a 1080x2496 canvas, with the
     * source at y 144 to 2064 and the bottom band from 2064 to 2496.
     */
    private fun composePoster(filePath: String, base64String: String): Boolean {
        try {
            val downHight = ThemeConstants.dimen48Dp
            val upHight = ThemeConstants.dimen144Dp

            val context = MagicWandApplication.getContext()

            // The share temp directory, which is the parent of filePath, is deleted before the new
            // PNG is saved there.
            FileUtils2.delete(StoragePaths.getShareTmpDir())

            val decodeByte = Base64.decode(base64String, Base64.DEFAULT)
            // decodeByteArray returns null for data it cannot decode; the width read below then
            // throws, and the catch returns false.
            val sourceBitmap = BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.size)
            val msrcWidth = sourceBitmap.width
            val msrcHeight = sourceBitmap.height
            val tempBitmap = Bitmap.createBitmap(msrcWidth, msrcHeight + downHight + upHight, sourceBitmap.config)
            val canvas = Canvas(tempBitmap)
            // 至底部Y轴像素值
            val fromBottomHight = downHight + sourceBitmap.height
            val width = tempBitmap.width
            val height = tempBitmap.height
            val screenRect = Rect(0, 0, width, height)
            val screenRegionPaint = Paint()
            screenRegionPaint.color = Color.BLACK
            // The whole canvas is first filled black, and that colour stays visible in the top
            // band.
            canvas.drawRect(screenRect, screenRegionPaint)

            // This rectangle covers the bottom band, from fromBottomHight to the canvas end, and
            // is filled with color1D1D1D.
            val upLeft = Rect(0, fromBottomHight, tempBitmap.width, tempBitmap.height)
            val downPaint = Paint()
            downPaint.color = ThemeConstants.color1D1D1D
            canvas.drawRect(upLeft, downPaint)

            val logoBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.qinpai_share_brand)
            val logoWidth = logoBitmap.width
            val logoHeight = logoBitmap.height
            val logoSrcRect = Rect(0, 0, logoWidth, logoHeight)
            val logoRect =
                Rect(
                    ThemeConstants.dimen22Dp,
                    ThemeConstants.dimen22Dp,
                    ThemeConstants.dimen72Dp,
                    ThemeConstants.dimen41Dp
                )
            val logoPaint = Paint()
            canvas.drawBitmap(logoBitmap, logoSrcRect, logoRect, logoPaint)

            val srcRect = Rect(0, 0, sourceBitmap.width, sourceBitmap.height)
            val dstRect = Rect(0, downHight, sourceBitmap.width, downHight + sourceBitmap.height)
            val bitmapPaint = Paint()
            canvas.drawBitmap(sourceBitmap, srcRect, dstRect, bitmapPaint)

            val dashPaint = Paint()
            val color = Color.WHITE
            dashPaint.color = color
            dashPaint.textSize = ThemeConstants.dimen14Dp.toFloat()

            // Text baselines are offsets from fromBottomHight, so both lines sit in the bottom
            // band whatever the source height.
            canvas.drawText(
                "长按扫描二维码，下载亲拍App", ThemeConstants.dimen110Dp.toFloat(),
                ThemeConstants.dimen32Dp.toFloat() + fromBottomHight, dashPaint
            )
            canvas.drawText(
                "查看完整视频榜单", ThemeConstants.dimen110Dp.toFloat(),
                ThemeConstants.dimen58Dp.toFloat() + fromBottomHight,
                dashPaint
            )
            // 扫码参数
            val bitmap64 = BitmapFactory
                .decodeResource(context.resources, R.drawable.qinpai_share_barcode)
            val bitmap64Width = bitmap64.width
            val bitmap64Height = bitmap64.height
            val src64Rect = Rect(0, 0, bitmap64Width, bitmap64Height)
            // The QR image is scaled into a box from dp30 to dimen90Dp across and from dimen15Dp
            // to dimen75Dp below the bottom band's top edge.
            val rect = Rect(
                ThemeConstants.dp30,
                ThemeConstants.dimen15Dp + fromBottomHight, ThemeConstants.dimen90Dp,
                fromBottomHight + ThemeConstants.dimen75Dp
            )
            val paint = Paint()
            canvas.drawBitmap(bitmap64, src64Rect, rect, paint)
            val logoSrcRectDown =
                Rect(
                    0, 0, logoBitmap.width,
                    logoBitmap.height
                )
            // Centres the second logo horizontally. With a source width of 1080 and dp60 of 180,
            // the margin is 450 and the logo spans x 450 to 630; vertically it runs from dimen38Dp
            // to dimen15Dp above the canvas bottom.
            val marginLeftAndRight = (sourceBitmap.width - ThemeConstants.dp60) / 2
            val logoDownRect =
                Rect(
                    marginLeftAndRight, tempBitmap.height - ThemeConstants.dimen38Dp,
                    marginLeftAndRight + ThemeConstants.dp60, tempBitmap.height - ThemeConstants.dimen15Dp
                )
            val logoPaintDown = Paint()
            canvas.drawBitmap(logoBitmap, logoSrcRectDown, logoDownRect, logoPaintDown)
            return ImageUtils2.savePng(tempBitmap, filePath)
        } catch (e: Exception) {
            return false
        }
    }
}
