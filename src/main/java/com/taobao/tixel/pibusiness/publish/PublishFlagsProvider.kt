/*
 * Computes the publish flag mask from the login session state and the project template, starting
 * from fixed bits and then adding or clearing single bits for each case.
 */
package com.taobao.tixel.pibusiness.publish

import com.taobao.tixel.pibusiness.common.login.LoginManager
import com.taobao.tixel.pibusiness.common.utils.ProjectParams

object PublishFlagsProvider {

    // Bit mask of the publish options offered by the view, depending on login state and template
    fun computeFlags(): Int {
        val state = LoginManager.getInstance().sessionState
        val syncEnabled = state != -1 && state != 0
        var previewMode = 1
        previewMode = if (syncEnabled) previewMode or 4 else previewMode
        previewMode = previewMode or 8
        previewMode = if (ProjectParams.getTemplate() == 4) previewMode or 0x10 else previewMode
        previewMode = previewMode or 0x20
        // Templates 6 and 8 drop bits 0x01, 0x10 and 0x20 through the three masks, so an unsynced
        // mask 0x29 becomes 0x08 and a synced 0x2d becomes 0x0c.
        if (ProjectParams.getTemplate() == 6 || ProjectParams.getTemplate() == 8) {
            previewMode = previewMode and 0x7e
            previewMode = previewMode and 0x6f
            previewMode = previewMode and 0x5f
        }
        if (ProjectParams.getTemplate() == 1) {
            previewMode = previewMode or 0x80
        }
        return previewMode
    }
}
