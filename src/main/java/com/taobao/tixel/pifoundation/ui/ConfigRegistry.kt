package com.taobao.tixel.pifoundation.ui

import com.taobao.tixel.pifoundation.arch.QPSession

object ConfigRegistry {
    private val configs = mutableMapOf<String, UiAdapter>()

    fun register(bizLine: String, config: UiAdapter) {
        configs[bizLine] = config
    }

    fun getConfig(): UiAdapter {
        val bizLine = QPSession.getBizLine()
        // Unregistered biz lines get a fresh DefaultConfig each call, with an empty cache.
        return configs[bizLine] ?: DefaultConfig()
    }
}
