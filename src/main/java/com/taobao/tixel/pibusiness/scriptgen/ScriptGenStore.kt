package com.taobao.tixel.pibusiness.scriptgen

import com.taobao.login4android.Login

/**
 * Where the app plugs its abilities into script generation: downloading a template zip, opening
 * the made draft and loading a draft for publishing. The feature is offered to signed-in users.
 */
class ScriptGenStore {
    companion object {
        var zipHandler: ScriptGenExporter? = null
        var editHandler: ScriptGenInstaller? = null
        var publishHandler: ScriptGenDraftLoader? = null

        /**
         * Tells the callback whether script generation is available now; it is checked again on
         * every login change.
         */
        fun checkEnable(callback: (Boolean) -> Unit) {
            callback(Login.checkSessionValid())
        }
    }
}
