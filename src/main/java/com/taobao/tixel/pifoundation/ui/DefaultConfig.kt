/*
 * Keeps values added through put in a string-keyed map and reads them back typed through
 * getComponent, which getResId, getText and navigate build on. The platform name is the current
 * QPSession biz line. The width, height and both padding entries all return the same UiStyles
 * value.
 */
package com.taobao.tixel.pifoundation.ui

import android.content.Context
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.style.UiStyles

/**
 * Values put at start (the scene's ids, texts and actions) are held for the life of the process.
 */
open class DefaultConfig : UiAdapter {
    private val cache = mutableMapOf<String, Any>()

    /**
     * Returns null when the key was never put.
     */
    override fun <T : Any> getComponent(key: String): T? {
        return cache[key].let {
            try {
                it as? T
            } catch (e: Throwable) {
                null
            }
        }
    }

    open fun put(key: String, value: Any) {
        cache[key] = value
    }

    override fun getPlatformName(): String {
        return QPSession.getBizLine()
    }

    override fun getMaxWidth(): Int {
        return UiStyles.colorHex3D7EFFAlt
    }

    override fun getMaxHeight(): Int {
        return UiStyles.colorHex3D7EFFAlt
    }

    override fun getPadding(): IntArray {
        return intArrayOf(UiStyles.colorHex3D7EFFAlt,
            UiStyles.colorHex3D7EFFAlt)
    }

    /**
     * A missing key gives 0.
     */
    override fun getResId(key: String): Int {
        return getComponent<Int>(key) ?: 0
    }

    override fun getText(key: String): String {
        return getComponent<String>(key)?.toString() ?: ""
    }

    override fun navigate(key: String, context: Context) {
        // A stored class is instantiated through its no-argument constructor and initialized with
        // the context; a missing key does nothing.
        getComponent<Class<Initializable>>(key)?.let {
            it.newInstance().initialize(context)
        }
    }
}
