package com.taobao.tixel.magicwand.business.main.me.favorite

/**
 * Tracking names of the favorites tabs: page "mine", block "favorite", and the tab's key.
 */
internal object MainMeFavoriteSpmFormatter : (Int, String) -> String {
    override fun invoke(index: Int, key: String): String {
        return when (key) {
            "spmB" -> "mine"
            "spmC" -> "favorite"
            else -> if (index == 0) "template" else "hotlist"
        }
    }
}
