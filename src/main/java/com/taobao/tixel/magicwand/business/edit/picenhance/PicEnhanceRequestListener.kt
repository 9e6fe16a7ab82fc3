/*
 * Handles the result of MaterialCenter.prepareResource for picture enhancement. Success chains
 * into PicEnhanceHelper.fetchModel. Both outcomes end by clearing the in-flight flag, dismissing
 * the optional dialog and invoking the caller's callback.
 */
package com.taobao.tixel.magicwand.business.edit.picenhance

import android.content.Context
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.listener.IMaterialRequestListener
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.common.dialog.builder2.LoadingDialog2

class PicEnhanceRequestListener(
    private val dialogRef: LoadingDialog2?,
    private val callback: ((result: Boolean, path: String) -> Unit)?,
    private val context: Context
) : IMaterialRequestListener<String> {
    /**
     * 数据加载成功时回调
     */
    override fun onSuccess(materialId: String?) {
        PicEnhanceHelper.fetchModel(
            context
        ) { result, path ->
            PicEnhanceHelper.requesting = false
            dialogRef?.dismiss()
            if (result) {
                // Only a successful path is cached, so after a failure resultPath stays empty and
                // the next requestModel call tries again.
                PicEnhanceHelper.resultPath = path
            }
            callback?.invoke(result, path)
        }
    }

    /**
     * 数据加载失败时回调
     */
    override fun onFail(materialId: String?, error: String?) {
        PicEnhanceHelper.requesting = false
        dialogRef?.dismiss()
        ToastUtil.toastShow(MagicWandApplication.getContext(), "画质增强资源准备失败")
        // Failure always reaches the caller as false with an empty path.
        callback?.invoke(false, "")
    }

}
