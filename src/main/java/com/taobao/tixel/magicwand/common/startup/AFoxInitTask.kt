package com.taobao.tixel.magicwand.common.startup

/**
 * Startup task whose init does no work.
 */
class AFoxInitTask {
    fun init() {
        // Nothing to initialize.
    }
}
