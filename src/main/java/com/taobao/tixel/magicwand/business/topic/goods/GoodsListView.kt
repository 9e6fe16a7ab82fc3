/*
 * Layout for the goods dialog. A centered title sits above a vertical RecyclerView. The presenter
 * sets the RecyclerView's height and then its data. A null list shows a one-time load-failure
 * toast instead of a list.
 */
package com.taobao.tixel.magicwand.business.topic.goods

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.ToastUtils

class GoodsListView(context: Context) : FrameLayout(context) {
    private val mTextView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 16).apply {
        text = "提到的宝贝"
    }
    private val mRecyclerView = RecyclerView(context).apply {
        // A fixed size fits here because the height is set explicitly through
        // setRecyclerViewHeight, not from the content.
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    init {
        // The minimum height keeps the sheet at least dimen250Dp tall even when there are few or
        // no items.
        minimumHeight = ThemeConstants.dimen250Dp
        addView(mTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = ThemeConstants.dimen16Dp
        })
        addView(
            mRecyclerView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                // The 44dp top margin places the list below the title, which starts at 16dp.
                topMargin = ThemeConstants.dp44
                bottomMargin = ThemeConstants.dimen16Dp
            }
        )
    }

    fun setData(list: List<ItemData>?) {
        if (list != null) {
            // A new adapter is built on each call. Passing a list replaces everything shown.
            mRecyclerView.adapter = GoodsListAdapter(list)
        } else {
            ToastUtils.toastShowOnceResId(context, R.string.data_load_fail)
        }
    }

    fun setRecyclerViewHeight(height: Int) {
        // The layout params are always present because init added the RecyclerView with them. Only
        // the field is changed and no layout is requested, so the new height takes effect at the
        // next layout pass.
        mRecyclerView.layoutParams.height = height
    }
}
