package com.taobao.tixel.pifoundation.ui

import com.taobao.tixel.pifoundation.arch.QPSession

object ConfigRegistry {

    /** The registry itself, for callers that reach it as ConfigRegistry.instance. */
    @JvmField
    val instance: ConfigRegistry = this

    /** The config of the current biz line; same as [getConfig]. */
    val config: UiAdapter
        @JvmName("currentConfig") get() = getConfig()

    /** The config of the current biz line; same as [getConfig]. */
    fun getInstance(): UiAdapter = getConfig()

    /** For Java callers that reach the config as ConfigRegistry.Companion.getInstance(). */
    object Companion {
        @JvmStatic
        fun getInstance(): UiAdapter = ConfigRegistry.getConfig()
    }
    private val configs = mutableMapOf<String, UiAdapter>()

    const val POLICY_NORMAL = 0
    const val POLICY_XXXL = 1

    /** The font size policy chosen on the test page: [POLICY_NORMAL] or [POLICY_XXXL]. */
    var configPolicy: Int = POLICY_NORMAL

    fun register(bizLine: String, config: UiAdapter) {
        configs[bizLine] = config
    }

    fun getConfig(): UiAdapter {
        val bizLine = QPSession.getBizLine()
        // Unregistered biz lines get a fresh DefaultConfig each call, with an empty cache.
        return configs[bizLine] ?: DefaultConfig()
    }
}
