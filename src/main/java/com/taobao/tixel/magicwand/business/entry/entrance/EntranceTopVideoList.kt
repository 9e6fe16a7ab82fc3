/*
 * Entry action that requires item_id to pass checkDigit; onEntry then reads item_id and icon and
 * returns true.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import android.content.Context

class EntranceTopVideoList : BaseEntrance() {

    override fun checkParams(params: Map<String, String>): Boolean {
        return checkDigit(params, "item_id")
    }

    override fun onEntry(context: Context, params: Map<String, String>): Boolean {
        try {
            val itemId = params["item_id"]
            val icon = params["icon"]
            return true
        } catch (e: Exception) {
            return false
        }
    }

}
