/*
 * Function object that calls requestComprehension(false) on the presenter when invoked.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle

internal class UpdateHashtagRun(private val presenter: SuggestTitlePresenter) : () -> Unit {

    override fun invoke() {
        presenter.requestComprehension(false)
    }
}
