package com.taobao.tixel.magicwand.business.mainpage.creator

/**
 * Tracking names of a click on a creator tab: page "create", block "tab_click", and the tab's key.
 */
internal object CreatorClickSpmFormatter : (Int, String) -> String {
    override fun invoke(index: Int, key: String): String {
        return when (key) {
            "spmB" -> "create"
            "spmC" -> "tab_click"
            else -> CreatorSpmFormatter.tabKeyOf(index)
        }
    }
}
