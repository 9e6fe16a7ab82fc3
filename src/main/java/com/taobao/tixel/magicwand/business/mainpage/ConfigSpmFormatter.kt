package com.taobao.tixel.magicwand.business.mainpage

/**
 * Tracking names of the main page's bottom tabs: page "home", block "tab", and the tab key.
 */
internal object ConfigSpmFormatter : (Int, String) -> String {
    override fun invoke(index: Int, key: String): String {
        return when (key) {
            "spmB" -> "home"
            "spmC" -> "tab"
            else -> MainPresenter.tabs[index].tabKey
        }
    }
}
