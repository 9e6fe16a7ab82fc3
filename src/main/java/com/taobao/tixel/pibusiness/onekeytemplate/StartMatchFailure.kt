/*
 * Failure handler for starting a match: it closes the loading dialog and shows a data-load-failure
 * toast through toastShowOnce, leaving the current screen open.
 */
package com.taobao.tixel.pibusiness.onekeytemplate

import android.content.Context
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.dialog.LoadingDialogController
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.ToastUtils

internal class StartMatchFailure internal constructor(private val dialog: LoadingDialogController, private val context: Context) : () -> Unit {

    override fun invoke() {
        dialog.dismiss()
        ToastUtils.toastShowOnce(context, ResourceUtils.getString(AppResources.StringRes2.data_load_fail))
    }
}
