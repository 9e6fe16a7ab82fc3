/*
 * Sends a finished preview video into a publish flow. showPublishDialog asks the user for a
 * publish target. jumpToPublish then reads the video's resolution asynchronously, stores the
 * ratio, template type and a goods JSON in the session, and opens the export screen. For one
 * target, the file is first copied into the camera media store on a background task, and the path
 * that task returns is what gets published. Both genGoodsInfo overloads build the same one-item
 * JSON array.
 */
package com.taobao.tixel.magicwand.business.preview.shoot

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai.utils.TPFileUtils
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.base.TemplateRatio
import com.taobao.tixel.magicwand.business.publish.alternative.PublishAlternativeHelper
import com.taobao.tixel.magicwand.business.publish.alternative.PublishCallback
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogHelper
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.utils.PermissionHelper
import com.taobao.tixel.magicwand.common.view.webview.jshandler.GoodVideoPreviewInfo
import com.taobao.tixel.pibusiness.common.utils.SessionUtil
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pimarvel.marvel.BoxLayoutHelper
import com.taobao.tixel.pimarvel.util.ResolutionListener
import com.taobao.taopai.material.utils.thread.task.IResultCallback
import com.taobao.taopai.material.utils.thread.task.Task
import com.taobao.tixel.util.file.FileUtils2
import java.io.File

object VideoPublicHelper {

    fun showPublishDialog(context: Context, path: String, goodVideoInfo: GoodVideoPreviewInfo) {
        // An empty path returns before any dialog is shown.
        if (TextUtils.isEmpty(path)) {
            return
        }
        PublishAlternativeHelper.checkShowPublishDialog(context, object: PublishCallback {
            override fun onBaseEdit() {
            }

            override fun onPublishDiantao() {
                // The context must be an Activity here because of the cast; the copy only starts
                // inside the storage-permission callback.
                PermissionHelper.requestStoragePermission(context as Activity) {
                    val file = File(path)
                    // The target name comes from the parent folder, so a path like
                    // ".../abc123/video.mp4" gives "abc123.mp4".
                    val targetFileName = "${file.parentFile.name}.mp4"
                    val dialog = StateDialogHelper.showLoadingDialog(context)
                    Task.createBuilder(
                        object : Task<String>() {
                            override fun doWork(): String {
                                // Any earlier file with the same name in the camera directory is
                                // deleted before the copy.
                                FileUtils2.delete(FileUtils2.getCameraDirectory() + File.separator + targetFileName)
                                return TPFileUtils.guardedCopyVideoToMediaStore(
                                    MagicWandApplication.getContext(), file, targetFileName, "Camera"
                                )
                            }
                        }
                    )
                        .withResultCallback(object: IResultCallback<String> {
                            override fun onResult(result: String) {
                                // The path returned by the copy is published with type 4, and the
                                // loading dialog closes once navigation has been requested.
                                jumpToPublish(context, result, goodVideoInfo, 4)
                                dialog.dismiss()
                            }
                        })
                        .build().start()
                }
            }

            override fun onPublishCommon() {
                // This branch publishes the original path as-is, with type 1 and no copy.
                jumpToPublish(context, path, goodVideoInfo, 1)
            }

            override fun onResolutionSet() {
            }

            override fun onLocalSave() {
            }
        })
    }

    fun jumpToPublish(context: Context, path: String, goodVideoInfo: GoodVideoPreviewInfo, publishType: Int) {
        BoxLayoutHelper.loadMediaInfoAsync(path, object : ResolutionListener {
            override fun onVideoResolutionInit(width: Int, height: Int) {
                val activity = context as Activity
                // The resolution arrives later, so the activity may already be closing; in that
                // case nothing is stored and no navigation happens.
                if (activity.isFinishing || activity.isDestroyed) return
                // The video's width and height are mapped to the closest template ratio, which is
                // saved for the export screen.
                val ratioType = TemplateRatio.getCloseRatioType(width, height)
                SessionUtil.setRatioType(ratioType)
                SessionUtil.setTemplateType(6)
                // The goods JSON is stored under this key so the export flow can read it back from
                // the session.
                QPSession.putExtra(
                    "taopai_select_goods",
                    genGoodsInfo(goodVideoInfo)
                )
                Navigator.openVideoExport(activity, 0, path, publishType)
            }
        })
    }

    /**
     * Returns a one-element array such as [{"itemId":"1","picUrl":"u","title":"t"}], built from
     * the preview info's fields.
     */
    fun genGoodsInfo(goodVideoInfo: GoodVideoPreviewInfo): String {
        val picArray = JSONArray()
        val goods = JSONObject()
        goods["itemId"] = goodVideoInfo.goodsId
        goods["picUrl"] = goodVideoInfo.goodsIconUrl
        goods["title"] = goodVideoInfo.goodsTitle
        picArray.add(goods)
        return picArray.toJSONString()
    }

    /**
     * Builds the same one-element array shape from separate strings.
     */
    fun genGoodsInfo(itemId: String, picUrl: String, title: String): String {
        val picArray = JSONArray()
        val goods = JSONObject()
        goods["itemId"] = itemId
        goods["picUrl"] = picUrl
        goods["title"] = title
        picArray.add(goods)
        return picArray.toJSONString()
    }
}
