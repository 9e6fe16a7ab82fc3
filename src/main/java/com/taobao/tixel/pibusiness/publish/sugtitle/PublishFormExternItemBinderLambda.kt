/*
 * Passes the position of a clicked hashtag row through the binder's form view to its listener, if
 * one is set.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle

internal class PublishFormExternItemBinderLambda(private val binder: PublishFormExternItemBinder) : (Int) -> Unit {

    override fun invoke(position: Int) {
        val titleView = this.binder.formView
        titleView.mListener?.onHashtagItemClick(position)
    }
}
