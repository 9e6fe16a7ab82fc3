package com.taobao.tixel.magicwand.business.mainpage

/**
 * Adds the clicked tab's key to the tab click record.
 */
internal object TabClickExtras : (Int) -> MutableMap<String, String> {
    override fun invoke(index: Int): MutableMap<String, String> {
        return mutableMapOf("tab_name" to MainPresenter.tabs[index].tabKey)
    }
}
