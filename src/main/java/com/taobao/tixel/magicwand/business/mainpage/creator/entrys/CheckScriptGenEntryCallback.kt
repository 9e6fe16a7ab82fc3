package com.taobao.tixel.magicwand.business.mainpage.creator.entrys

/**
 * Answer of the script-gen check: when the feature is off for this user its entries are taken out
 * of the grid.
 */
internal class CheckScriptGenEntryCallback(private val presenter: EntrysPresenter) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        if (!enabled && presenter.entries.removeAll { it.type == "script_gen" }) {
            presenter.adapter.notifyDataSetChanged()
        }
    }
}
