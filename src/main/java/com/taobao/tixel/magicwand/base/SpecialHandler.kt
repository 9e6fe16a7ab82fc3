/*
 * Replaces the application monitor delegate held by ApmManager with a TricAPMDelegate through
 * reflection, so calls made through ApmManager afterwards reach that delegate's methods.
 */
package com.taobao.tixel.magicwand.base

import com.android.alibaba.ip.runtime.IpChange
import com.taobao.application.common.ApmManager
import com.taobao.application.common.IApplicationMonitor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class SpecialHandler {

    companion object {

        @Volatile
        @Transient
        private var ipChange : IpChange? = null

        fun handleAvoidTnodeActivityLeak() {
            val apmClazz = ApmManager::class.java
            val method: Method
            // setApmDelegate is looked up as a declared method and invoked with a null receiver,
            // so it has to be static; a missing method, an access failure or an exception thrown
            // inside it is only printed, and the call returns normally.
            try {
                method =
                    apmClazz.getDeclaredMethod("setApmDelegate", IApplicationMonitor::class.java)
                method.isAccessible = true
                method.invoke(null, TricAPMDelegate())
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
    }
}
