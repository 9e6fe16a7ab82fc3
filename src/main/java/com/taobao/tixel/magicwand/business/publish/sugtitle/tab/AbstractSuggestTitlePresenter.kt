/*
 * Builds one suggested-title tab: a FrameLayout holding a vertical RecyclerView on top of a
 * centered empty-state text. Subclasses fill mList in loadData, which runs once from onCreate, and
 * then call notifyDataChanged. That call shows either the list or the empty text and refreshes the
 * adapter. The adapter reads the same mList instance, so changes made in place show up after the
 * notify. handleSelectState shows or hides the whole container.
 */
package com.taobao.tixel.magicwand.business.publish.sugtitle.tab

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.pifoundation.arch.BasePresenter
import com.taobao.tixel.magicwand.business.publish.sugtitle.SuggestTitleViewCallback

/**
 * 推荐标题
 */
abstract class AbstractSuggestTitlePresenter(
  context: Context,
  tabPos: Int,
  mCallback: SuggestTitleViewCallback
) :
  BasePresenter(context) {
  /**
   * The adapter gets this same list by reference, so change it in place and then call
   * notifyDataChanged.
   */
  val mList: MutableList<String> = ArrayList()
  val mAdapter: SuggestTitleItemAdapter

  val mContainer: FrameLayout
  val mRecyclerView: RecyclerView
  private val mEmptyView: TextView

  init {
    mAdapter = SuggestTitleItemAdapter(tabPos, mList, mCallback)

    mContainer = FrameLayout(context)
    mRecyclerView = RecyclerView(context)
    mEmptyView = TextView(context)

    mRecyclerView.adapter = mAdapter
    mRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)

    // Tab position 0 gets the history no-data text, and any other position gets the rank no-data
    // text.
    mEmptyView.setText(
      if (tabPos == 0) R.string.publish_title_history_nodata else R.string.publish_title_rank_nodata
    )
    val frameParams =
      FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    frameParams.gravity = Gravity.CENTER
    // The empty text is added first, and the RecyclerView is stacked above it filling the
    // container (-1 is MATCH_PARENT). Until notifyDataChanged runs, both views keep their default
    // visibility.
    mContainer.addView(mEmptyView, frameParams)
    mContainer.addView(mRecyclerView, FrameLayout.LayoutParams(-1, -1))
  }

  override fun getView(): View {
    return mContainer
  }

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

  fun setEmptyText(text: String) {
    mEmptyView.text = text
  }

  abstract fun loadData()

  fun notifyDataChanged() {
    // An empty list shows only the empty text and skips the adapter refresh. A non-empty list
    // hides the text and rebinds every row.
    if (mList.size <= 0) {
      mEmptyView.visibility = View.VISIBLE
      mRecyclerView.visibility = View.GONE
    } else {
      mEmptyView.visibility = View.GONE
      mRecyclerView.visibility = View.VISIBLE
      if (mRecyclerView.adapter != null) {
        mRecyclerView.adapter!!.notifyDataSetChanged()
      }
    }
  }

  /**
   * 处理页面选中状态
   * @param select
   */
  fun handleSelectState(select: Boolean) {
    mContainer.visibility = if (select) View.VISIBLE else View.GONE
  }

  /**
   * Reflects only the list-versus-empty-text choice, not whether mContainer itself is hidden.
   */
  fun isListShow(): Boolean {
    return mRecyclerView.visibility == View.VISIBLE
  }

  companion object {
    /**
     * Upper bound on the stored title history, enforced in SuggestTitleHistoryPresenter.saveData.
     */
    const val MAX_LEN = 20
  }
}
