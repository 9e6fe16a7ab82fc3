/*
 * Copies every entry parameter into a Bundle as a string extra, opens the shop video slide screen
 * with it, and always reports success.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import android.content.Context
import android.os.Bundle

import com.taobao.tixel.pibusiness.common.navigation.Navigator

class EntranceVideoPlayerH5 : BaseEntrance() {
    override fun onEntry(context: Context, params: Map<String, String>): Boolean {
        val bundle = Bundle().apply {
            for ((key, value) in params.entries) {
                putString(key, value)
            }
        }
        Navigator.openShopVideoSlide(context, bundle)
        return true
    }
}
