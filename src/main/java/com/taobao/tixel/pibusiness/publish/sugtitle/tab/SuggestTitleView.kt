/*
 * Base class for the suggested-title tabs. It builds a padded white FrameLayout that holds a
 * centered empty-state column (an image plus a message) and, at the bottom, a vertical
 * RecyclerView, both backed by a shared items list. Subclasses fill items in loadData, which
 * onCreate calls after the base setup, and then call refreshVisibility to switch between the empty
 * state and the list. The adapter reads items directly, so changes become visible only once
 * refreshVisibility notifies it.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle.tab

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.publish.sugtitle.PublishTitleCallback
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.adapter.UiHelper
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

abstract class SuggestTitleView(context: Context, type: Int, callback: PublishTitleCallback) : BasePresenter2(context) {
    /**
     * Shared with the adapter by reference; subclasses change it and then call refreshVisibility.
     */
    internal val items: MutableList<String> = ArrayList()
    private val adapter: SuggestTitleItemAdapter
    override fun getView(): View? {
        return rootLayout
    }

    private val rootLayout: FrameLayout
    private val mRecyclerView: RecyclerView
    private val emptyText: TextView
    private val emptyLayout: LinearLayout

    /**
     * GONE removes the tab from layout rather than just hiding it.
     */
    fun setVisible(visible: Boolean) {
        rootLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    init {
        // The adapter is created first so the RecyclerView can be given it as soon as it is built.
        adapter = SuggestTitleItemAdapter(type, items, callback)
        val dimen_21dp = UiStyles.dimen21dp
        rootLayout = FrameLayout(context)
        rootLayout.setPadding(dimen_21dp, 0, dimen_21dp, 0)
        rootLayout.setBackgroundColor(UiHelper.backgroundColor(Color.WHITE))
        mRecyclerView = RecyclerView(context)
        mRecyclerView.adapter = adapter
        mRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        emptyText = UiViewFactory.createTextView(context, UiHelper.textColor(UiStyles.colorHex999999), 12)
        emptyText.gravity = Gravity.CENTER
        // Type 1 shows the no-history message; any other type shows the no-selected-goods message
        // until setEmptyText replaces it.
        emptyText.setText(if (type == 1) AppResources.StringRes2.publish_title_history_nodata else AppResources.StringRes2.publish_title_rank_noselectgoods)
        emptyLayout = LinearLayout(context)
        emptyLayout.orientation = LinearLayout.VERTICAL
        emptyLayout.gravity = Gravity.CENTER_HORIZONTAL
        val empty_image = ImageView(context)
        empty_image.setImageResource(AppResources.DrawableRes.qn_list_empty)
        // Sizes the image at 150dp by 90dp with a 30dp gap below it.
        val emptyParams = LinearLayout.LayoutParams(UiStyles.dimen150dp, UiStyles.dimen90dp)
        emptyParams.bottomMargin = UiStyles.dp30
        emptyLayout.addView(empty_image, emptyParams)
        emptyLayout.addView(emptyText)
        // The empty state is added first and the list second, so the list draws on top when both
        // are visible.
        var rootParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rootParams.gravity = Gravity.CENTER
        rootLayout.addView(emptyLayout, rootParams)
        // The list spans the full width and sits at the bottom.
        rootParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rootParams.gravity = Gravity.BOTTOM
        rootLayout.addView(mRecyclerView, rootParams)
    }

    abstract fun loadData()

    /**
     * With zero items, shows the empty state and hides the list. Otherwise it shows the list and
     * tells the adapter to redraw every row; for example, after HistoryTitleView loads three
     * titles, three rows appear.
     */
    fun refreshVisibility() {
        if (items.size <= 0) {
            emptyLayout.visibility = View.VISIBLE
            mRecyclerView.visibility = View.GONE
        } else {
            emptyLayout.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
            mRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * loadData runs after the base onCreate, so subclasses can rely on the views built in init.
     */
    override fun onCreate() {
        super.onCreate()
        loadData()
    }

    override fun onEnterScope() {
        super.onEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Replaces the type-based message set in init.
     */
    fun setEmptyText(emptyText: String) {
        this.emptyText.text = emptyText
    }

    companion object
}
