/*
 * Reports template-screen events by passing fixed control names and string-valued maps to
 * UTHelper's display and click calls; the functions keep no state.
 */
package com.taobao.tixel.magicwand.business.edit.template

import com.taobao.tixel.pibusiness.common.ut.UTHelper

class EditTemplateStatHelper {
    companion object {

        /**
         * Shared by the show, item, delete and rename events; the edit event uses "editbutton"
         * instead.
         */
        val MYTEMPLATE = "mytemplate"

        fun statTemplateShow() {
            UTHelper.statControlDisplay(MYTEMPLATE, null)
        }

        fun statTemplateItemClick(id: String) {
            UTHelper.statControlClick(MYTEMPLATE, mutableMapOf("mytemplate_id" to id))
        }

        fun statTemplateDeleteClick(id: String) {
            // Delete and rename add a second argument but keep the same mytemplate_id key.
            UTHelper.statControlClick(MYTEMPLATE, "delete", mutableMapOf("mytemplate_id" to id))
        }

        fun statTemplateRenameClick(id: String) {
            UTHelper.statControlClick(MYTEMPLATE, "rename", mutableMapOf("mytemplate_id" to id))
        }

        fun statTemplateToEditClick(id: String) {
            UTHelper.statControlClick("editbutton", mutableMapOf("mytemplate_id" to id))
        }

        fun statSaveTemplateCoverShow() {
            UTHelper.statControlDisplay("templatepopup", null)
        }

        /**
         * The Int is sent as text, so type 2 goes out as "2" under button_type.
         */
        fun statSaveTemplateCoverClick(type: Int) {
            UTHelper.statControlClick(
                "templatepopup",
                mutableMapOf("button_type" to type.toString())
            )
        }

        fun statSaveTemplateSetNameClick(name: String) {
            // The name goes into the map unchanged.
            UTHelper.statControlClick("namepopup", mutableMapOf("name" to name))
        }

    }
}
