/*
 * Holds the string values matched against the intent "tab" and "sub_tab" extras in
 * HomePageProtocol. The MINE_* and MSG_* values are compared only as sub_tab values.
 */
package com.taobao.tixel.magicwand.business.mainpage

object Scheme {

    const val HOT = "hot"
    const val HOME = "home"
    const val MINE = "mine"
    const val MESSAGE = "message"


    const val SHOOT_CUT = "shoot_cut"

    const val TEMPLATE_LIST = "template_list"

    const val SHOOT_CUT_LIVE_REMAKE = "smart_cut"

    const val SHOOT_CUT_LIVE_CUT = "live_cut"

    const val MINE_WORKS = "works"
    const val MINE_FAVORITES = "favorites"
    const val MINE_PUBLICATIONS = "publications"

    const val MSG_COMMENT = "comment"
    const val MSG_FAV = "fav"
    const val MSG_NOTICE = "activity"
    const val MSG_CHECK = "check"
}
