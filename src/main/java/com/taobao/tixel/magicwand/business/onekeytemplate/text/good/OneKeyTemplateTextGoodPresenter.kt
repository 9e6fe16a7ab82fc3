/*
 * Presenter that owns the goods web card and, in onCreate, loads the goods URL into it; the
 * callback it receives is passed straight to the view rather than used here.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate.text.good

import android.content.Context
import android.view.View
import com.taobao.tixel.magicwand.common.env.UrlHelper
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class OneKeyTemplateTextGoodPresenter(context: Context, private val mCallback: () -> Unit) : BasePresenter2(context) {
    private val goodView = OneKeyTemplateTextGoodView(
        context,
        mCallback
    )

    override fun getView(): View {
        return goodView
    }

    override fun onCreate() {
        super.onCreate()

        val contentUrl = UrlHelper.getGoodsUrl()
        goodView.loadUrl(contentUrl)
    }
}
