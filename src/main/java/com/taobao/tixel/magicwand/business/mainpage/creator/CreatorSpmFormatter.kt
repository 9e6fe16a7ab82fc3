package com.taobao.tixel.magicwand.business.mainpage.creator

import com.taobao.tixel.magicwand.R

/**
 * Tracking names of the creator tabs' exposure: page "create", block "tab", and the tab's key.
 */
internal object CreatorSpmFormatter : (Int, String) -> String {
    override fun invoke(index: Int, key: String): String {
        return when (key) {
            "spmB" -> "create"
            "spmC" -> "tab"
            else -> tabKeyOf(index)
        }
    }

    /**
     * The same keys as the creator pager gives its pages; an unknown position gives "".
     */
    fun tabKeyOf(index: Int): String {
        return when (CreatorPresenter.tabTitles.getOrNull(index)) {
            R.string.template_cut -> "creator_template"
            R.string.tb_live_cut -> "creator_live_cut"
            R.string.live_record -> "creator_live_remake"
            else -> ""
        }
    }
}
