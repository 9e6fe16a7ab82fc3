/*
 * String keys for the combine data, next-page token, select model and selected id.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.combine

class CombineConst {
    companion object{
        const val KEY_DATA = "shootcut_combine_data"
        const val KEY_NEXTPAGE_TOKEN = "shootcut_combine_nextpage_token"
        const val KEY_SELECT_MODEL = "shootcut_combine_select_model"
        const val KEY_SELECTED_ID = "shootcut_combine_selected_id"
    }
}
