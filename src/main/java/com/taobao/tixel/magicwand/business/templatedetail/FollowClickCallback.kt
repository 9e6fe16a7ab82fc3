package com.taobao.tixel.magicwand.business.templatedetail

import com.taobao.tixel.util.thread.ThreadUtils

/**
 * Once the template's extra resources are fetched (and cached), the detail is loaded again so the
 * follow flow can continue; a failure ends it with a toast.
 */
internal class FollowClickCallback(private val presenter: CutTemplateDetailPresenter) : (Boolean, String) -> Unit {
    override fun invoke(isSuccess: Boolean, result: String) {
        // The download answers on a network thread; the flow goes on on the main thread.
        ThreadUtils.post(2, Runnable {
            if (isSuccess) {
                presenter.dataStore.fetchDetail()
            } else {
                presenter.onInvalid(result)
            }
        })
    }
}
