/*
 * Handles the result of an enhance request: on true it flips the presenter's enhanced flag, pushes
 * the new value to the edit view and toasts based on the shared enhanceEnabled flag; on false it
 * only toasts a load failure.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video

import com.taobao.tixel.pibusiness.AppResources.StringRes2
import com.taobao.tixel.pifoundation.util.ToastUtils
import kotlin.jvm.internal.Ref

internal class EnhanceClickCallback(
        private val presenter: VideoEditorPluginPresenter,
        private val enhanceEnabled: Ref.BooleanRef
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            presenter.enhanced = !presenter.enhanced
            presenter.getEditCallback().setEnhanceView(presenter.enhanced)
            ToastUtils.toastShowById(presenter.mContext, if (enhanceEnabled.element) StringRes2.pic_enhance_on else StringRes2.pic_enhance_off)
        } else {
            ToastUtils.toastShowById(presenter.mContext, StringRes2.data_load_fail)
        }
    }
}
