/*
 * Presenter that supplies the card view holding the web page and, once created, loads the URL from
 * UrlBuilder into it; the close callback is handed straight to the view.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.text.good

import android.content.Context
import android.view.View
import com.taobao.tixel.pibusiness.common.environment.UrlBuilder
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class OneKeyTemplateTextGoodContainer(context: Context, private val mCallback: (() -> Unit)) : BasePresenter2(context) {

    private val view = OneKeyTemplateTextGoodView(context, mCallback)

    override fun getView(): View {
        return view
    }

    override fun onCreate() {
        super.onCreate()
        view.loadUrl(UrlBuilder.getGuangguangUrl())
    }

}
