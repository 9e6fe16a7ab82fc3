/*
 * Builds the empty-state view for a favorites tab: every tab shows the favorites hint, and any tab
 * other than TOP also gets a button label.
 */
@file:JvmName("FavoriteEmptyViewKt")

package com.taobao.tixel.magicwand.business.main.me.favorite

import android.content.Context
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.view.widget.DefaultEmptyView

public fun Context.createEmptyView(index: FavoriteIndex): DefaultEmptyView {
  val emptyConfig = DefaultEmptyView.Config2().apply {
      hintRes = R.string.empty_hint_favorite
      if (index != FavoriteIndex.TOP) {
          retryRes = R.string.empty_button_favorite_cut
      }
  }

  val emptyView = DefaultEmptyView(this, emptyConfig)

  // TOP hides the retry button and gets no listener; other tabs get a FavoriteClickListener for
  // their index.
  if (index == FavoriteIndex.TOP) {
      emptyView.setRetryVisible(false)
  } else {
      emptyView.setButtonListener(FavoriteClickListener(this, index))
  }

  return emptyView;
}
