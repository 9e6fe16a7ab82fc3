/*
 * Configures the update SDK with the app's ttid, display name, launcher icon and a custom
 * confirmation UI class, then hands the config to the UpdateManager singleton.
 */
package com.taobao.tixel.magicwand.common.startup

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.updata.CustomUpdateImp
import com.taobao.update.Config
import com.taobao.update.UpdateManager
import com.taobao.update.wrapper.AppInfoHelper

class UpdateSdkInitTask {
    fun init() {
        val application = MagicWandApplication.getApplication()
        val config = Config(application)
        config.ttid = AppInfoHelper.getTTID(application)
        // The group string is fixed in code, unlike ttid and appName, which are read from
        // AppInfoHelper.
        config.group = "magicwand_android"
        config.appName = AppInfoHelper.getAppDispName(application)
        config.logoResourceId = R.mipmap.ic_launcher
        config.autoStart = true
        config.foregroundRequest = true
        config.clickBackViewExitDialog = false
        config.forceInstallAfaterDownload = false
        config.uiConfirmClass = CustomUpdateImp::class.java
        UpdateManager.getInstance().init(config, true)
    }
}
