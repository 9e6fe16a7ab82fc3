/*
 * Entry action for the speech editor: without a valid session it starts login; otherwise it shows
 * the new-user guide once, then goes straight to media selection on later entries. It always
 * returns true.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import android.content.Context
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper
import com.taobao.tixel.magicwand.common.user.UserManager
import com.taobao.tixel.magicwand.common.utils.LoginUtils

class EntranceSpeechVideoPicker : BaseEntrance() {

    override fun onEntry(context: Context?, params: MutableMap<String, String>?): Boolean {
        if (!Login.checkSessionValid()) {
            Login.login(true, LoginUtils.createLoginSourceBundle(5))
        } else {
            if (UserManager.getInstance().hasShowSpeechEditorNewGuide()) {
                NavigateHelper.toChooseMediaForSpeechEditor(context)
            } else {
                NavigateHelper.toSpeechEditorNewGuide(context)
                // Marked as shown only after navigating, so every later entry skips the guide.
                UserManager.getInstance().saveShowSpeechEditorNewGuide()
            }
        }
        return true
    }
}
