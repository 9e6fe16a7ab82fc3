/*
 * Turns the "tab" and "sub_tab" string extras of an Intent into a (tab, sub-tab) pair, using an
 * empty second element where none applies. A missing or unknown tab falls back to ("creator", "").
 */
package com.taobao.tixel.magicwand.business.mainpage

import android.content.Intent

internal object TabIntentParser {
    fun parseTab(intent: Intent): Pair<String, String> {
        val tab = intent.getStringExtra("tab")
        val subTab = intent.getStringExtra("sub_tab")
        // sub_tab is read only for "message" and "mine". A missing or unknown value there gives
        // "comment" or "works" respectively.
        when (tab) {
            "shoot_cut" -> {
                // "shoot_cut" and "template_list" both open "creator", each with its own sub-tab;
                // "home" gives the same result as the fallback.
                return Pair("creator", "creator_live_remake")
            }

            "template_list" -> {
                return Pair("creator", "creator_template")
            }
            "hot"->{
                return Pair("hot","")
            }
            "home" -> {
                return Pair("creator", "")
            }
            "jingying" -> {
                return Pair("jingying", "")
            }
            "message" -> {
                return when (subTab) {
                    "activity" -> Pair("message", "activity")
                    "fav" -> Pair("message", "fav")
                    "check" -> Pair("message", "check")
                    else -> Pair("message", "comment")
                }
            }
            "mine" -> {
                return when (subTab) {
                    "favorites" -> Pair("mine", "favorites")
                    "publications" -> Pair("mine", "publications")
                    else -> Pair("mine", "works")
                }
            }
            else -> {
                return Pair("creator", "")
            }
        }
    }
}
