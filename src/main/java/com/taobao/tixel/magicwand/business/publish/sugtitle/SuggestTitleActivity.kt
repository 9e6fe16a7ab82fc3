/*
 * Hosts the suggest-title screen. It turns the launch intent's URI query into a JSONObject and
 * hands it to a SuggestTitlePresenter, then routes results with request code 9999 back to that
 * presenter as JSON built from the result extras. createPresenter delegates to createPresenter4,
 * which reads the URI params, so the params are read when the base class asks for its presenter.
 * onCreate only adds a light status bar on top of the base setup. Each method forwards to the
 * static ipChange instead of running its body when that is set.
 */
package com.taobao.tixel.magicwand.business.publish.sugtitle

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tao.log.TLog
import com.taobao.tixel.magicwand.base.BasePresenterActivity

class SuggestTitleActivity : BasePresenterActivity<SuggestTitlePresenter>() {
    companion object {
        @JvmStatic
        @Volatile
        var ipChange: IpChange? = null
    }

    private fun getUriParams(): JSONObject? {
        val ipChange1 = ipChange
        return if (ipChange1 != null && ipChange1 is IpChange) ipChange1.`ipc$dispatch`("a092726e", arrayOf<Any?>(
            this)) as JSONObject? else {
            // Returns null when the intent has no data URI. Otherwise each query parameter becomes
            // a string entry, e.g. ?a=1&b=x gives {"a":"1","b":"x"}, and a repeated key keeps only
            // its first value. An exception while reading keeps the entries put so far.
            intent.data?.let { data: Uri ->
                JSONObject().apply {
                    try {
                        data.queryParameterNames?.forEach { str: String ->
                            put(str, data.getQueryParameter(str))
                        }
                    } catch (e: Exception) {
                        TLog.logd("publish", "SuggestTitle", "getParam Exception:${e.message}")
                    }
                }
            }
        }
    }

    fun createPresenter4(): SuggestTitlePresenter {
        val ipChange1 = ipChange
        return if (ipChange1 != null && ipChange1 is IpChange) ipChange1.`ipc$dispatch`("1088b3fd",
            arrayOf<Any?>(this)) as SuggestTitlePresenter else SuggestTitlePresenter(this, getUriParams())
    }

    fun getLayoutId(): Int {
        val ipChange1 = ipChange
        // Returns -1 unless forwarded; nothing in this class reads it.
        return if (ipChange1 != null && ipChange1 is IpChange) (ipChange1.`ipc$dispatch`("cfc7a58c",
            arrayOf<Any?>(this)) as Number).toInt() else -1
    }

    /**
     * Builds SuggestTitlePresenter from the URI params. onActivityResult casts presenter to that
     * type.
     */
    override fun createPresenter(): SuggestTitlePresenter {
        val ipChange1 = ipChange
        return if (ipChange1 != null && ipChange1 is IpChange) ipChange1.`ipc$dispatch`("8bb126f8",
            arrayOf<Any?>(this)) as SuggestTitlePresenter else createPresenter4()
    }

    fun bundleToMap(bundle: Bundle?): Map<String, Any?> {
        val ipChange1 = ipChange
        return if (ipChange1 != null && ipChange1 is IpChange) ipChange1.`ipc$dispatch`("df628c15", arrayOf<Any?>(
            this, bundle)) as Map<String, Any?> else run {
            // LinkedHashMap keeps the bundle's key order, and a null bundle yields an empty map.
            val map: MutableMap<String, Any?> = LinkedHashMap()
            if (bundle != null) {
                for (key in bundle.keySet()) {
                    // Each value is read untyped, so extras of any type go into the map as stored.
                    map[key as String] = bundle[key]
                }
            }
            map
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val ipChange1 = ipChange
        if (ipChange1 != null && ipChange1 is IpChange) {
            ipChange1.`ipc$dispatch`("4af7346f", arrayOf<Any?>(this, requestCode, resultCode, data))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
            // Only request code 9999 reaches the presenter. A null result Intent still notifies
            // it, with an empty JSONObject.
            if (requestCode == 9999) {
                val json = if (data == null) JSONObject() else JSONObject(bundleToMap(data.extras))
                presenter.onActivityResult(json)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val ipChange1 = ipChange
        if (ipChange1 != null && ipChange1 is IpChange) {
            ipChange1.`ipc$dispatch`("d9c272d2", arrayOf<Any?>(this, savedInstanceState))
        } else {
            super.onCreate(savedInstanceState)
            val decorView = this.window.decorView
            // Assigning only this flag replaces any other system UI flags set on the decor view.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
