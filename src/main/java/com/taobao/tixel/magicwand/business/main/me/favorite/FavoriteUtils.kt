/*
 * Builds the empty-state view for a favorites tab. Every tab shows the same hint, and every tab
 * except TOP also gets a button that starts a new session and opens the main screen.
 */
@file:JvmName("FavoriteUtils")

package com.taobao.tixel.magicwand.business.main.me.favorite

import android.content.Context
import android.view.View

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper
import com.taobao.tixel.magicwand.common.view.widget.DefaultEmptyView
import com.taobao.tixel.magicwand.common.view.widget.DefaultEmptyView.EmptyContentBean
import com.taobao.tixel.pibusiness.common.utils.SessionUtil
import com.taobao.tixel.pifoundation.arch.Session

fun Context.favoriteEmptyView(index: FavoriteIndex): DefaultEmptyView {
    val bean = EmptyContentBean().apply {
        emptyTipsRes = R.string.empty_hint_favorite
        // Only non-TOP tabs get button text, which matches the click listener set below.
        if (index != FavoriteIndex.TOP) {
            buttonTextRes = R.string.empty_button_favorite_cut
        }
    }

    val view = DefaultEmptyView(this, bean)
    if (index == FavoriteIndex.TOP) {
        // TOP gets no button action, so its retry button is turned off instead.
        view.enableRetryButton(false)
    } else {
        view.setButtonListener(View.OnClickListener {
            Session.begin()
            SessionUtil.setEnterOp("mine")
            NavigateHelper.toMain(this,
                when (index) {
                    FavoriteIndex.CUT -> "template"
                    else -> "home"
                }
            )
        })
    }
    return view
}
