/*
 * Presenter for the main page: a TNodeContainer loading the given URL with the activity's
 * parameters, which also clears the page tracker's pairs every time its scope is entered.
 */
package com.taobao.tixel.pibusiness.main

import android.content.Context

import com.taobao.tixel.pibusiness.common.track.PageSpmTracker
import com.taobao.tixel.pibusiness.tnode.TNodeContainer

/**
 * TNode 页面 Presenter
 * @ClassName TNodePage
 */
class TNodePage(context: Context, remoteUrl: String, paramMap: HashMap<String, String>)
    : TNodeContainer(context, remoteUrl, params2 = paramMap) {
    /**
     * 生命周期回调
     */
    override fun onEnterScope() {
        super.onEnterScope()
        PageSpmTracker.getInstance().clearPairs()
    }

}
