/*
 * Turns an intent's "tab" and "sub_tab" string extras into a pair of main-tab key and sub-tab key
 * by matching them against Scheme constants. An empty second value means no sub-tab is chosen. A
 * missing or unknown tab falls back to ("creator", "").
 */
package com.taobao.tixel.magicwand.business.mainpage

import android.content.Intent

object HomePageProtocol {

    fun getTabProtocol(intent: Intent): Pair<String, String> {

        val tab = intent.getStringExtra("tab")
        val subTab = intent.getStringExtra("sub_tab")
        // HOME gives the same result as the fallback.
        return if (tab != null) {
            when (tab) {
                Scheme.HOT -> Pair("hot", "")
                Scheme.HOME -> Pair("creator", "")
                Scheme.SHOOT_CUT -> Pair("creator", "creator_live_remake")
                Scheme.TEMPLATE_LIST -> Pair("creator", "creator_template")
                Scheme.MINE -> {
                    // Any other sub_tab, null included, lands on works: sub_tab "foo" yields
                    // ("mine", "works").
                    when (subTab) {
                        Scheme.MINE_WORKS -> Pair("mine", "works")
                        Scheme.MINE_FAVORITES -> Pair("mine", "favorites")
                        Scheme.MINE_PUBLICATIONS -> Pair("mine", "publications")
                        else -> {
                            Pair("mine", "works")
                        }
                    }
                }
                Scheme.MESSAGE -> {
                    // An unmatched or absent sub_tab defaults to ("message", "comment").
                    when (subTab) {
                        Scheme.MSG_COMMENT -> Pair("message", "comment")
                        Scheme.MSG_FAV -> Pair("message", "fav")
                        Scheme.MSG_NOTICE -> Pair("message", "activity")
                        Scheme.MSG_CHECK -> Pair("message", "check")
                        else -> {
                            Pair("message", "comment")
                        }
                    }
                }
                else -> Pair("creator", "")
            }
        } else {
            Pair("creator", "")
        }
    }

}
