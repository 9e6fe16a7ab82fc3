/*
 * Reports which server environment the app runs against, preferring an injected Gate over
 * ConfigManager's setting, and whether the app is debuggable.
 */
package com.taobao.tixel.pibusiness.common.environment

import android.content.pm.ApplicationInfo
import com.taobao.qianniu.core.config.ConfigManager
import com.taobao.tixel.pifoundation.arch.AppHolder

class AppEnvironment {

    companion object {
        /**
         * Null means both checks fall back to ConfigManager; it can be set directly or through
         * setCurrentEnvironment.
         */
        var environment: Gate? = null

        fun isPreRelease() : Boolean{
            val currentEnvironment = environment
            // When a Gate is set, its isEnabled alone decides; otherwise the app is pre-release
            // only when ConfigManager reports PRERELEASE.
            return currentEnvironment?.isEnabled ?: (ConfigManager.getInstance().environment == ConfigManager.Environment.PRERELEASE)
        }

        fun isProduction(): Boolean{
            val currentEnvironment = environment
            // Reads isVisible, a different Gate flag from the one isPreRelease uses, so the two
            // answers are independent.
            return currentEnvironment?.isVisible ?: (ConfigManager.getInstance().environment == ConfigManager.Environment.PRODUCT)
        }

        /**
         * True when the installed app is debuggable.
         */
        fun isDebug(): Boolean {
            return (AppHolder.application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        }

        fun setCurrentEnvironment(environment: Gate){
            this.environment = environment
        }
    }

}
