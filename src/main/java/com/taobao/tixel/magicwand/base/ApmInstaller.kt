/*
 * Installs a NoOpListener as the APM delegate of ListenerRegistry by calling its non-public
 * setApmDelegate method through reflection.
 */
package com.taobao.tixel.magicwand.base

import com.taobao.listener.ListenerRegistry
import com.taobao.listener.RegistryBackend
import java.lang.reflect.InvocationTargetException

class ApmInstaller {
    companion object {
        fun installApmDelegate() {
            try {
                // setApmDelegate is not accessible, so it is called through reflection
                val method = ListenerRegistry::class.java.getDeclaredMethod("setApmDelegate", RegistryBackend::class.java)
                // Turns off the access check, so invoke can reach the non-public method.
                method.isAccessible = true
                val apmDelegate = NoOpListener()
                // A null receiver means setApmDelegate is called as a static method.
                method.invoke(null, apmDelegate)
            } catch (e: NoSuchMethodException) {
                // These three reflection failures are only printed and are not rethrown to the
                // caller.
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
    }

}
