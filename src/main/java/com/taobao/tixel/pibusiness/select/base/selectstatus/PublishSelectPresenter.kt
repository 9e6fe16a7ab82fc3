/*
 * Hosts a PublishSelectView as the presenter's view and turns its button index into Callback
 * calls: 0 calls onEditPublish and any other value calls onDirectPublish. setPublishEnable passes
 * straight to the view.
 */
package com.taobao.tixel.pibusiness.select.base.selectstatus

import android.content.Context
import android.view.View
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class PublishSelectPresenter(context: Context, mCallback: Callback) : BasePresenter2(context) {

    /**
     * The lambda captures mCallback, so no field keeps it.
     */
    private val publishSelectView: PublishSelectView = PublishSelectView(mContext) {
        if (it == 0) {
            mCallback.onEditPublish()
        } else {
            mCallback.onDirectPublish()
        }
    }

    override fun getView(): View {
        return publishSelectView
    }

    fun setPublishEnable(enable: Boolean) {
        publishSelectView.setPublishEnable(enable)
    }

    interface Callback {
        fun onEditPublish()
        fun onDirectPublish()
    }
}
