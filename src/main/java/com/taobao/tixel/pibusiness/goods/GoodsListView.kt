/*
 * Panel with a centered heading and a vertical RecyclerView of goods below it. GoodsPresenter sets
 * the list height first and then the data. setData installs a new GoodsListAdapter; on a null list
 * it instead shows a load-failure toast and leaves the list with no adapter.
 */
package com.taobao.tixel.pibusiness.goods

import com.taobao.tixel.magicwand.business.topic.goods.ItemData

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.ToastUtils
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

class GoodsListView(context: Context) : FrameLayout(context) {

    private val mTextView = UiViewFactory.createSingleLineTextView(context, Color.WHITE, 16).apply {
        text = "提到的宝贝"
    }

    private val mRecyclerView = RecyclerView(context).apply {
        // The size of the RecyclerView does not follow its adapter content, because
        // setRecyclerViewHeight sets its height from outside.
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    init {
        minimumHeight = UiStyles.dimen250dp
        initView()
    }

    private fun initView() {
        val tvParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = UiStyles.dimen16dp
        }
        addView(mTextView, tvParams)


        val rvParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            // This top margin places the list below the heading, which sits dimen16dp from the
            // top.
            topMargin = UiStyles.dp44
            bottomMargin = UiStyles.dimen16dp
        }
        addView(mRecyclerView, rvParams)
    }

    fun setData(list: List<ItemData>?) {
        if (list != null) {
            mRecyclerView.adapter = GoodsListAdapter(list)
        } else {
            ToastUtils.toastShowOnceById(context, AppResources.string.data_load_fail)
        }
    }

    fun setRecyclerViewHeight(height: Int) {
        // This edits, in place, the params attached in initView. They are non-null because init
        // has already run initView.
        mRecyclerView.layoutParams.height = height
    }
}
