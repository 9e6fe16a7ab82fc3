/*
 * Entry action that closes the calling screen: when given an Activity it finishes it, and always
 * reports success.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import android.app.Activity
import android.content.Context

class EntranceBack : BaseEntrance() {

    override fun onEntry(context: Context?, params: MutableMap<String, String>?): Boolean {
        if (context != null && context is Activity) {
            context.finish()
        }
        return true
    }

}
