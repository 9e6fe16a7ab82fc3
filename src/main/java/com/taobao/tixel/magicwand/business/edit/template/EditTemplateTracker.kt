/*
 * Sends the template screen's tracking events through TrackUtils, one call per function. Opening,
 * using, deleting and renaming templates go under the "mytemplate" module, while the popup, the
 * edit button and the name input use their own module strings.
 */
package com.taobao.tixel.magicwand.business.edit.template

import com.taobao.tixel.pibusiness.common.track.TrackUtils

class EditTemplateTracker {

    companion object {
        private const val TEMPLATE_TAG = "mytemplate"

        fun getModule() : String {
            return TEMPLATE_TAG
        }

        fun reportOpen() {
            TrackUtils.sendHomeClick(getModule(), null)
        }

        fun reportPopupOpen() {
            TrackUtils.sendHomeClick("templatepopup", null)
        }

        /**
         * The button type number is sent as its decimal string under button_type.
         */
        fun reportPopupButton(type: Int) {
            TrackUtils.sendHomeExposure("templatepopup", mapOf("button_type" to type.toString()))
        }

        fun reportTemplateUse(id: String) {
            TrackUtils.sendHomeExposure(getModule(), mapOf("mytemplate_id" to id))
        }

        fun reportTemplateDelete(id: String) {
            TrackUtils.sendPageExposureSimple(getModule(), "delete", mapOf("mytemplate_id" to id))
        }

        fun reportTemplateRename(id: String) {
            TrackUtils.sendPageExposureSimple(getModule(), "rename", mapOf("mytemplate_id" to id))
        }


        fun reportEditButton(id: String) {
            TrackUtils.sendHomeExposure("editbutton", mapOf("mytemplate_id" to id))
        }

        /**
         * The entered name is sent exactly as given.
         */
        fun reportNameInput(name: String) {
            TrackUtils.sendHomeExposure("namepopup", mapOf("name" to name))
        }
    }
}
