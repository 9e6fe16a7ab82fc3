/*
 * Handles two bridge actions from a web page and ignores any other. "webShare" parses a JSON
 * payload, records three fields from its data object as Session stat extras, and opens a
 * WebShareDialog. Image sharing is offered in that dialog only when type is "element".
 * "elementSnapshootResult" takes a base64 image from the payload and frames it into a branded
 * picture on a worker thread. It saves the picture as a timestamped PNG in the share temp dir and,
 * when saving succeeds, broadcasts the file path locally.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.text.TextUtils
import android.util.Base64
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.share.SharePlatform
import com.taobao.tixel.magicwand.business.share.WebShareDialog
import com.taobao.tixel.magicwand.common.storage.StoragePaths
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.magicwand.common.utils.BitmapUtil
import com.taobao.tixel.magicwand.common.view.webview.jshandler.IJsHandler
import com.taobao.tixel.pifoundation.arch.Session
import com.taobao.tixel.util.io.FileUtil
import com.taobao.tixel.util.thread.ThreadManager

object JsWebShare : IJsHandler {
    override fun onExecute(action: String, params: String, callback: WVCallBackContext) {
        // Any exception while parsing or building the dialog is logged and reported through
        // callback.error(); the success path never calls the callback.
        if (TextUtils.equals(action, "webShare")) {
            try {
                val jsonObject = JSON.parseObject(params)
                if (jsonObject != null) {
                    val type = jsonObject.getString("type")
                    // When "data" is absent this is null, so the next line throws and control goes
                    // to the catch below.
                    val values = jsonObject.getJSONObject("data")
                    val data = mutableMapOf<String, String>()
                    data["share_url"] = values.getString("share_url")
                    data["biz_name"] = values.getString("biz_name")
                    data["share_from"] = values.getString("share_from")
                    val context = callback.webview.context
                    // The stat extras are stored before the dialog is created and shown.
                    for ((k, v) in data) {
                        Session.putStatExtra(k, v)
                    }
                    val shareUI = WebShareDialog(
                        context,
                        callback.webview,
                        data,
                        true,
                        if (TextUtils.equals(type, "element")) mutableListOf<SharePlatform>(
                            SharePlatform.WEIXIN, SharePlatform.DINGDING, SharePlatform.SHARE_IMAGE, SharePlatform.COPY_LINK
                        ) else mutableListOf<SharePlatform>(
                            SharePlatform.WEIXIN, SharePlatform.DINGDING, SharePlatform.COPY_LINK
                        )
                    )
                    shareUI.show()
                }
            } catch (e: Exception) {
                Log.e("JsWebShare", "webShare fail!!", e)
                callback.error()
            }
        } else if (TextUtils.equals(action, "elementSnapshootResult")) {
            // Set by the first runnable and read by the second, which sends the broadcast only
            // when the first one marked the save as successful.
            var saveResult = false
            // The path is fixed before posting so both runnables refer to the same file.
            val path = StoragePaths.getShareTmpDir() + System.currentTimeMillis() + ".png"
            ThreadManager.post(1,
                {
                    try {
                        val data = JSON.parseObject(params).getString("image_data")
                        if (!TextUtils.isEmpty(data)) {
                            if (saveShareTmpPic(path, data)) {
                                saveResult = true
                            }
                        }
                    } catch (e: Exception ) {
                        // A parse or save failure leaves saveResult false, so no broadcast is
                        // sent.
                        Log.e("JsWebShare", "save pic fail!!")
                    }
                }, Runnable {
                    if (saveResult) {
                        val intent = Intent("action.capture.longpic.success")
                        intent.putExtra("path", path)
                        LocalBroadcastManager.getInstance(MagicWandApplication.context).sendBroadcast(intent)
                    }
                })
        }
    }

    /**
     * Draws the base64-encoded snapshot between a brand header and a footer with the
     * QR code and hint texts, then saves the result to [path].
     */
    private fun saveShareTmpPic(path: String, data: String): Boolean {
        try {
            val iconWH = UIConst.dp48
            val codeWH = UIConst.dp144
            val context = MagicWandApplication.context
            // Removes earlier files in the share temp dir before the new picture is written.
            FileUtil.delete(StoragePaths.getShareTmpDir())
            val binaryData = Base64.decode(data, Base64.DEFAULT)
            val tmpData = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.size)
            // Keeps the snapshot width and adds a header band of iconWH above it and a footer band
            // of codeWH below it. For a 1080x2000 snapshot the result is 1080 wide and 2000 + dp48
            // + dp144 tall.
            val bp = Bitmap.createBitmap(tmpData.width, tmpData.height + iconWH + codeWH, tmpData.config)
            val canvas = Canvas(bp)
            // footViewBg is the top y of the footer band, just below the snapshot.
            val footViewBg = tmpData.height + iconWH
            // Fills the whole canvas black, then the next line repaints the footer band in its own
            // colour.
            canvas.drawRect(Rect(0, 0, bp.width, bp.height), Paint().apply { setColor(Color.BLACK) })
            canvas.drawRect(Rect(0, footViewBg, bp.width, bp.height), Paint().apply { setColor(UIConst.color_1D1D1D) })
            var iconBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.qinpai_share_brand)
            // Draws the brand icon scaled into a small box in the top-left of the header band.
            canvas.drawBitmap(iconBitmap, Rect(0, 0, iconBitmap.width, iconBitmap.height),
                Rect(UIConst.dp22, UIConst.dp22, UIConst.dp72, UIConst.dp41), Paint())
            // Draws the snapshot unscaled, shifted down by the header height.
            canvas.drawBitmap(tmpData, Rect(0, 0, tmpData.width, tmpData.height),
                Rect(0, iconWH, tmpData.width, iconWH + tmpData.height), Paint())
            val textPaint = Paint().apply {
                setColor(Color.WHITE)
                textSize = UIConst.dp14.toFloat() }
            // Both text lines and the code bitmap are placed relative to footViewBg, so they move
            // with the snapshot height.
            canvas.drawText("长按扫描二维码，下载亲拍App", UIConst.dp110.toFloat(), footViewBg + UIConst.dp32.toFloat(), textPaint)
            canvas.drawText("查看完整视频榜单", UIConst.dp110.toFloat(), footViewBg + UIConst.dp58.toFloat(), textPaint)
            var codeBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.qinpai_share_barcode)
            canvas.drawBitmap(codeBitmap, Rect(0, 0, codeBitmap.width, codeBitmap.height),
                Rect(UIConst.dp30, UIConst.dp15 + footViewBg, UIConst.dp90, footViewBg + UIConst.dp75), Paint())
            // Draws a second brand icon centred horizontally near the bottom edge, dp60 wide: left
            // = (width - dp60) / 2.
            canvas.drawBitmap(iconBitmap, Rect(0, 0, iconBitmap.width, iconBitmap.height),
                Rect((tmpData.width - UIConst.dp60) / 2, bp.height - UIConst.dp38,
                    (tmpData.width - UIConst.dp60) / 2 + UIConst.dp60, bp.height - UIConst.dp15), Paint())
            // Returns the save result. Any exception above makes the method return false, for
            // example from invalid base64 or from undecodable bytes that leave tmpData null.
            return BitmapUtil.saveBitmapToFile(bp, path)
        } catch (e: Exception ) {
            return false
        }
    }
}
