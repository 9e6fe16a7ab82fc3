/*
 * Accepts an entry only when params contain item_id; route reads item_id and icon and returns true
 * unless that throws.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import android.content.Context

class ItemEntrance : EntranceRoute() {

    override fun checkParams(params: Map<String, String>): Boolean {
        return hasParam(params, "item_id")
    }

    override fun route(context: Context, params: Map<String, String>): Boolean {
        try {
            val itemId = params["item_id"]
            val act = params["icon"]
            return true
        } catch (e: Exception) {
        }
        return false
    }
}
