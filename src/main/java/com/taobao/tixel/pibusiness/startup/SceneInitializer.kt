/*
 * Prepares the editing scene for a given sub-session. It records the sub-session in QPSession and
 * builds a UiAdapter config holding button labels, the export action, and checkbox and radio icons
 * for that sub-session. It registers that config in ConfigRegistry, then runs the one-time startup
 * of storage, TNode, features, image loading, Marvel, Gear and lifecycle watchers. init may be
 * called many times with different sub-sessions, and each call registers its own config, but
 * initOnce's flag lets the startup run only once. Script-generation handlers are wired only for
 * the qncontent_wireless sub-session.
 */
package com.taobao.tixel.pibusiness.startup

import android.text.TextUtils
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.bridge.ActionNames
import com.taobao.tixel.pibusiness.bridge.CloseActivityAction
import com.taobao.tixel.pibusiness.bridge.ModelConfigAh
import com.taobao.tixel.pibusiness.bridge.ModelConfigB47
import com.taobao.tixel.pibusiness.bridge.ModelConfigDvs
import com.taobao.tixel.pibusiness.bridge.QnContentConfig
import com.taobao.tixel.pibusiness.publish.PublishHelper
import com.taobao.tixel.pibusiness.publish.PublishResultHandler
import com.taobao.tixel.pibusiness.scriptgen.ScriptGenManager
import com.taobao.tixel.pibusiness.storage.PublishStorage
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.ui.UiAdapter
import com.taobao.tixel.pifoundation.util.ResourceUtils

object SceneInitializer {

    /**
     * Set only after every step of initOnce has returned, so a throw part-way leaves it false. The
     * next call then reruns all the steps from the start, which can register another
     * PublishActivityWatcher.
     */
    private var initialized: Boolean = false

    /**
     * Each call adds a new PublishActivityWatcher, so this relies on initOnce's guard to run only
     * once.
     */
    private fun registerActivityCallbacks() {
        AppHolder.application.registerActivityLifecycleCallbacks(
            PublishActivityWatcher()
        )
    }

    /**
     * Installs the three script-generation handlers on ScriptGenManager. Unlike initOnce it has no
     * guard, so each qncontent_wireless init sets them again with fresh instances.
     */
    private fun registerScriptCallbacks() {
        ScriptGenManager.setZipHandler(
            ScriptZipExtractor()
        )
        ScriptGenManager.setEditHandler(
            ScriptPreviewNavigator()
        )
        ScriptGenManager.setPublishHandler(
            ScriptPublishAction()
        )
    }


    @JvmStatic
    fun init(subSession: String?) {

        // A null or empty subSession leaves QPSession untouched, but the rest of init still runs.
        if (!TextUtils.isEmpty(subSession)) {
            QPSession.init(subSession)
        }

        val config: UiAdapter
        // Each branch fills every key with the values for its sub-session, registers the config
        // under that name, and returns after initOnce. On a first call, the config is therefore
        // registered before the one-time startup runs.
        when (subSession) {

            "tbs_vsucai" -> {
                config = ModelConfigAh()
                config.put(ActionNames.INSTANCE.textEditExport, ResourceUtils.getString(AppResources.StringRes2.complete))
                config.put(ActionNames.INSTANCE.textOnekeyTemplateExport, ResourceUtils.getString(AppResources.StringRes2.export))
                config.put(ActionNames.INSTANCE.actionEditExport, CloseActivityAction::class.java)
                config.put(ActionNames.INSTANCE.resCheckboxCheck, AppResources.DrawableRes2.icon_checked_blue)
                config.put(ActionNames.INSTANCE.resCheckboxUncheck, AppResources.DrawableRes2.icon_uncheck_white)
                config.put(ActionNames.INSTANCE.resRadioCheck, AppResources.DrawableRes2.ic_autoword_checkbox)
                config.put(ActionNames.INSTANCE.resRadioUncheck, AppResources.DrawableRes2.ic_autoword_uncheckbox)
                ConfigRegistry.register(subSession, config)
                initOnce()
                return
            }

            "qinpai" -> {
                config = ModelConfigB47()
                config.put(ActionNames.INSTANCE.textEditExport, ResourceUtils.getString(AppResources.StringRes2.export))
                config.put(ActionNames.INSTANCE.textOnekeyTemplateExport, ResourceUtils.getString(AppResources.StringRes2.export))
                config.put(ActionNames.INSTANCE.actionEditExport, CloseActivityAction::class.java)
                config.put(ActionNames.INSTANCE.resCheckboxCheck, AppResources.DrawableRes2.icon_checked_orange)
                config.put(ActionNames.INSTANCE.resCheckboxUncheck, AppResources.DrawableRes2.icon_uncheck_white)
                config.put(ActionNames.INSTANCE.resRadioCheck, AppResources.DrawableRes2.ic_autoword_orange_checkbox)
                config.put(ActionNames.INSTANCE.resRadioUncheck, AppResources.DrawableRes2.ic_autoword_uncheckbox)
                ConfigRegistry.register(subSession, config)
                initOnce()
                return
            }

            "a21dvs", "qn_nrxs" -> {
                config = ModelConfigDvs()
                config.put(ActionNames.INSTANCE.textEditExport, ResourceUtils.getString(AppResources.StringRes2.complete))
                config.put(ActionNames.INSTANCE.textOnekeyTemplateExport, ResourceUtils.getString(AppResources.StringRes2.next_step))
                config.put(ActionNames.INSTANCE.actionEditExport, CloseActivityAction::class.java)
                config.put(ActionNames.INSTANCE.resCheckboxCheck, AppResources.DrawableRes2.icon_checked_orange)
                config.put(ActionNames.INSTANCE.resCheckboxUncheck, AppResources.DrawableRes2.icon_uncheck_white)
                config.put(ActionNames.INSTANCE.resRadioCheck, AppResources.DrawableRes2.ic_autoword_orange_checkbox)
                config.put(ActionNames.INSTANCE.resRadioUncheck, AppResources.DrawableRes2.ic_autoword_uncheckbox)
                ConfigRegistry.register(subSession, config)
                initOnce()
                return
            }

            "qncontent_wireless" -> {
                config = QnContentConfig()
                config.put(ActionNames.INSTANCE.textEditExport, ResourceUtils.getString(AppResources.StringRes2.complete))
                config.put(ActionNames.INSTANCE.textOnekeyTemplateExport, ResourceUtils.getString(AppResources.StringRes2.export))
                config.put(ActionNames.INSTANCE.actionEditExport, CloseActivityAction::class.java)
                config.put(ActionNames.INSTANCE.resCheckboxCheck, AppResources.DrawableRes2.icon_checked_blue)
                config.put(ActionNames.INSTANCE.resCheckboxUncheck, AppResources.DrawableRes2.icon_uncheck_white)
                config.put(ActionNames.INSTANCE.resRadioCheck, AppResources.DrawableRes2.ic_autoword_checkbox)
                config.put(ActionNames.INSTANCE.resRadioUncheck, AppResources.DrawableRes2.ic_autoword_uncheckbox)
                ConfigRegistry.register(subSession, config)
                registerScriptCallbacks()
                initOnce()
                return
            }
        }

        // Any other sub-session gets the QnContentConfig values. For example, "foo" is registered
        // under "foo", while null skips registration because there is no name to register under.
        config = QnContentConfig()
        config.put(ActionNames.INSTANCE.textEditExport, ResourceUtils.getString(AppResources.StringRes2.complete))
        config.put(ActionNames.INSTANCE.textOnekeyTemplateExport, ResourceUtils.getString(AppResources.StringRes2.export))
        config.put(ActionNames.INSTANCE.actionEditExport, CloseActivityAction::class.java)
        config.put(ActionNames.INSTANCE.resCheckboxCheck, AppResources.DrawableRes2.icon_checked_blue)
        config.put(ActionNames.INSTANCE.resCheckboxUncheck, AppResources.DrawableRes2.icon_uncheck_white)
        config.put(ActionNames.INSTANCE.resRadioCheck, AppResources.DrawableRes2.ic_autoword_checkbox)
        config.put(ActionNames.INSTANCE.resRadioUncheck, AppResources.DrawableRes2.ic_autoword_uncheckbox)
        if (subSession == null) {
            initOnce()
            return
        }
        ConfigRegistry.register(subSession, config)
        initOnce()
    }


    /**
     * Runs the startup steps in the order listed. TNodeRegistry keeps its own flag, so its second
     * call below returns at once, and GearInitializer catches failures in its own task
     * registration.
     */
    fun initOnce() {
        if (this.initialized) {
            return
        } else {
            PublishStorage.init()
            TNodeRegistry.init()
            FeatureInitializer().init()
            ImageLoaderInitializer().init(AppHolder.application)
            MarvelInitializer().init()
            GearInitializer().init()
            registerActivityCallbacks()
            PublishHelper.registerLifecycleCallbacks()
            // Reads PublishResultHandler.instance and discards the value, so any work tied to that
            // access happens here during startup.
            PublishResultHandler.instance
            TNodeRegistry.init()
            initialized = true
        }
    }
}
