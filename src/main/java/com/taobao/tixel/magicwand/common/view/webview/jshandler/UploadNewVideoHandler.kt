/*
 * Shows AddVideoDialog from a web page. The JSON params are parsed into UploadNewVideoParam, and a
 * positive filterType is stored in QPSession as filter_type. The dialog then gets an operation
 * name and the parsed param before it is shown.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.business.main.home.AddVideoDialog
import com.taobao.tixel.magicwand.common.js.UploadNewVideoParam
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.util.drawable.ViewUtils2

import android.taobao.windvane.jsbridge.h
import com.taobao.tixel.pibusiness.jsbridge.action.BridgeAction

object UploadNewVideoHandler : BridgeAction {
    override fun onExecute(action: String, params: String, callback: h) {
        // A call for which ViewUtils2.isFastClick returns true does nothing.
        if (ViewUtils2.isFastClick()) return
        val bizData: UploadNewVideoParam? = JSON.parseObject(params, UploadNewVideoParam::class.java)
        // When parsing yields null, no dialog is shown and QPSession is left unchanged.
        bizData?.let { obj ->

            if (obj.filterType > 0) {
                QPSession.putParam("filter_type", obj.filterType.toString())
            }

            val dialog = AddVideoDialog(callback.webview.context)
            // A null or empty "from" falls back to "card", so from = "" gives operation "card".
            dialog.setOperation(if (TextUtils.isEmpty(obj.from)) "card" else obj.from)
            dialog.bind(obj)
            dialog.show()
        }
    }
}
