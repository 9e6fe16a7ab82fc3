/*
 * Entry action that opens the one-key template media picker for a logged-in user, passing the
 * optional "scene" parameter; otherwise it starts login instead. It returns true either way.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import android.content.Context
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper
import com.taobao.tixel.magicwand.common.utils.LoginUtils

class EntranceSmartCutPicker : BaseEntrance() {

    override fun onEntry(context: Context?, params: MutableMap<String, String>?): Boolean {
        if (Login.checkSessionValid()) {
            var defScene = ""
            params?.let {
                // A missing key or null params leaves the scene as an empty string.
                defScene = it["scene"] ?: ""
            }
            NavigateHelper.toOneKeyTemplateMediaSelectActivity(context, defScene)
        } else {
            Login.login(true, LoginUtils.createLoginSourceBundle(6))
        }
        return true
    }
}
