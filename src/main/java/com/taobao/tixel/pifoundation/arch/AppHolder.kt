package com.taobao.tixel.pifoundation.arch

import android.app.Application
import android.content.Context

/**
 * Holds the application for code that has no Context of its own. init must run before any read;
 * the first entry activity and the application's onCreate call it.
 */
object AppHolder {

    @JvmStatic
    lateinit var application: Application
        private set

    @JvmStatic
    val context: Context
        get() = application

    @JvmStatic
    fun init(app: Application) {
        application = app
    }
}
