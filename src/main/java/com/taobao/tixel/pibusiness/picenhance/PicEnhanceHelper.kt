/*
 * Prepares the picture-quality enhancement resource and applies it to or removes it from each
 * main-track clip. requestPicEnhanceRes first readies the algorithm resource through
 * MaterialCenter.prepareResource, then fetches the material file path and caches it in
 * resourcePath, so later calls answer at once. setEnhance uses that path to add or remove the
 * "beauty" extension effect per clip and records the state in a clip extra that isEnhanceEnabled
 * reads back. State is shared through this singleton, with isRequesting blocking overlapping
 * downloads.
 */
package com.taobao.tixel.pibusiness.picenhance

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.MaterialCenter
import com.taobao.taopai.material.filecache.MaterialFileHelper
import com.taobao.taopai.material.listener.IMaterialRequestListener
import com.taobao.taopai.material.request.materialdetail.MaterialDetailParams
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pibusiness.common.dialog.LoadingDialogController
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pimarvel.marvel.MarvelBox

object PicEnhanceHelper {

    /**
     * Empty until a fetch succeeds; nothing here clears it once set, so every later request
     * short-circuits with this path.
     */
    private var resourcePath = ""
    /**
     * True from the start of a request until the fetch callback or onFail resets it; while true,
     * new requests return without calling their listener.
     */
    private var isRequesting = false

    private fun fetchMaterialRes(context: Context, listener: (Boolean, String?) -> Unit) {
        MaterialCenter().getMaterialRes(
            context,
            MaterialDetailParams("qinpai", RemoteConfig2.getInt("pic_enhance_tid", 4002023)),
            MaterialResultListener(listener)
        )
    }

    /**
     * 设置画质增强
     */
    fun setEnhance(
        context: Context,
        marvelBox: MarvelBox,
        enable: Boolean,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // Always passes showLoading as true, so a loading dialog appears when the resource is not
        // yet cached.
        requestPicEnhanceRes(context, true) { success, path ->
            if (success && !path.isNullOrBlank()) {
                val list = marvelBox.editor.mainTrackClipIds
                list?.let {
                    for (clip in list) {
                        // The extra stores the state as "1" or "0" so that isEnhanceEnabled can
                        // read it back.
                        val extraValue = if (enable) {
                            marvelBox.editor.addExtensionEffectToClip(clip, path, "beauty")
                            "1"
                        } else {
                            marvelBox.editor.removeExtensionEffectFromClip(clip, "beauty")
                            "0"
                        }
                        marvelBox.editor.setClipExtra(clip, "qinpai_qn_quality_enhance", extraValue)
                        callback?.invoke(true)
                    }
                }
            } else {
                callback?.invoke(false)
            }
        }
    }

    /**
     * 下载画质增强资源
     */
    fun requestPicEnhanceRes(
        context: Context,
        showLoading: Boolean,
        listener: ((Boolean, String?) -> Unit)? = null
    ) {
        // Fast path for a cached path: the listener is called synchronously and no loading dialog
        // is shown.
        if (TextUtils.isEmpty(resourcePath).not()) {
            listener?.invoke(true, resourcePath)
            return
        }
        if (isRequesting) {
            return
        }
        isRequesting = true
        // The loading dialog is skipped only when both the material cache and the algorithm
        // resource are already present.
        val hasResource =
            isResourceCached() && MaterialCenter.isResourceAvailable("algorithm_PixelAIHDRNet")
        var loadingDialog: LoadingDialogController? = null
        if (hasResource.not() && showLoading) {
            loadingDialog = LoadingDialogController(context)
            loadingDialog?.show()
        }
        MaterialCenter.prepareResource(
            "algorithm_PixelAIHDRNet",
            object : IMaterialRequestListener<String?> {

                override fun onFail(materialId: String?, errorMsg: String?) {
                    // Callbacks that arrive after the hosting activity is destroyed or finishing
                    // are dropped.
                    if (context is Activity && (context.isDestroyed || context.isFinishing)) {
                        return
                    }
                    isRequesting = false
                    loadingDialog?.dismiss()
                    ToastUtil.toastShow(AppHolder.context, "画质增强资源准备失败")
                    listener?.invoke(false, "")
                }

                override fun onSuccess(materialId: String?) {
                    if (context is Activity && (context.isDestroyed || context.isFinishing)) {
                        return
                    }
                    // The material itself is fetched only after the algorithm resource is ready;
                    // its path becomes the cached resourcePath.
                    fetchMaterialRes(context) { success, path ->
                        isRequesting = false
                        loadingDialog?.dismiss()
                        if (success && path != null) {
                            resourcePath = path
                            listener?.invoke(true, resourcePath)
                        } else {
                            ToastUtil.toastShow(AppHolder.context, "画质增强资源准备失败")
                            listener?.invoke(false, "")
                        }
                    }
                }
            }
        )
    }

    /**
     * Checks the cache under the same remote-configured template id that fetchMaterialRes
     * requests, converted to a string.
     */
    private fun isResourceCached(): Boolean {
        return MaterialFileHelper.isCacheExist(RemoteConfig2.getInt("pic_enhance_tid", 4002023).toString())
    }

    fun isEnhanceEnabled(marvelBox: MarvelBox, clipId: String?): Boolean {
        // Returns false when the extra is absent as well as when it is "0".
        return "1" == marvelBox.editor.getClipExtra(clipId, "qinpai_qn_quality_enhance")
    }

}
