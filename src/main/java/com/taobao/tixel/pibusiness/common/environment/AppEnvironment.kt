package com.taobao.tixel.pibusiness.common.environment

import com.taobao.qianniu.core.config.ConfigManager

class AppEnvironment {

    companion object {
        var environment: Gate? = null

        /**
         * If a Gate is set, its isEnabled decides; otherwise ConfigManager's environment decides.
         */
        fun isPreRelease() : Boolean{
            val currentEnvironment = environment
            return currentEnvironment?.isEnabled ?: (ConfigManager.getInstance().environment == ConfigManager.Environment.PRERELEASE)
        }

        /**
         * If a Gate is set, its isVisible replaces the ConfigManager check.
         */
        fun isProduction(): Boolean{
            val currentEnvironment = environment
            return currentEnvironment?.isVisible ?: (ConfigManager.getInstance().environment == ConfigManager.Environment.PRODUCT)
        }

        fun setCurrentEnvironment(environment: Gate){
            this.environment = environment
        }
    }

}
