/*
 * Handles the publish action for a merged output path. It asks PublishPermChecker for permission
 * in the presenter's context, continues with onMergeFinished when permission is granted, and
 * otherwise shows a denial toast.
 */
package com.taobao.tixel.pibusiness.shoothigh.preview

import com.taobao.taopai.business.util.ToastUtil
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.publish.entity.PublishPermChecker
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.util.ResourceUtils

/**
 * 发布前请求权限，允许后继续发布，否则提示。
 */
internal class PublishClickAction protected constructor() : (String) -> Unit {

    /**
     * Must be assigned before invoke, because the constructor leaves it unset and reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: ShootHighPreviewPresenter

    override fun invoke(outPath: String) {
        val checker = PublishPermChecker()
        checker.requestPermission(presenter.mContext) {
            if (it) {
                presenter.onMergeFinished(outPath)
            } else {
                ToastUtil.toastShow(AppHolder.context, ResourceUtils.getString(
                        AppResources.StringRes2.publish_guide_common_deny))
            }
        }
    }

}
