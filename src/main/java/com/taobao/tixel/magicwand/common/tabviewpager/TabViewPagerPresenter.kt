/*
 * Base presenter for a tab pager: subclasses supply the tab list, keys, titles, child presenters
 * and config, and this class wires them to a TabViewPagerView. The adapter is created before the
 * view because the view takes it in its constructor. onCreate then loads the tab list into the
 * adapter and refreshes the navigator. Lookups by key scan the adapter's title list, and scope
 * enter and exit are forwarded to the presenter at currentIndex. Tab clicks are tracked with SPM
 * values built from the config formatter or, when there is none, from the presenter's tag.
 */
package com.taobao.tixel.magicwand.common.tabviewpager

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.taobao.tixel.magicwand.base.tagOf
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2

abstract class TabViewPagerPresenter<T>(context: Context) : BasePresenter2(context) {

  private val pageListener = PresenterPageListener(this)

  private val view: TabViewPagerView<T>

  protected var currentIndex: Int = 0

  private val adapter: PresenterAdapter<T>


  init {
    adapter = PresenterAdapter(this, TabPagerPositionProvider(this))
    view = TabViewPagerView<T>(context, getConfig(), adapter, pageListener, this)
  }

  @Throws(Throwable::class)
  abstract fun createPresenter(context: Context, pos: Int, t: T): BasePresenter2

  abstract fun getTabList() : List<T>

  abstract fun getTabKey(t : T) : String

  abstract fun getTabTitle(t : T) : String

  abstract fun getConfig(): TabViewPagerConfig

  /**
   * If several tabs share the key, the last match wins, because the scan never stops early.
   */
  fun getPresenterByKey(key: String): BasePresenter2? {
    val presenters = adapter.titleList

    var pos = -1
    presenters.forEachIndexed { index, t ->
      if (TextUtils.equals(getTabKey(t), key)) {
        pos = index
      }
    }

    if (pos == -1) {
      return null
    }

    return getPresenter(pos)
  }

  fun getPresenter(pos : Int): BasePresenter2 {
    return adapter.getPresenter(pos)
  }

  override fun getView(): View {
    return view
  }

  override fun onCreate() {
    super.onCreate()
    adapter.setItems(getTabList())
    adapter.notifyDataSetChanged()
    view.refresh()
  }

  override fun onDestroy() {
    super.onDestroy()
    adapter.destroyAll()
  }

  override fun onEnterScope() {
    super.onEnterScope()
    adapter?.let {
      getCurrentPresenter()?.performEnterScope()
    }
  }

  override fun onExitScope() {
    super.onExitScope()
    adapter?.let {
      getCurrentPresenter()?.performExitScope()
    }
  }

  // 返回当前选中位置的 presenter
  fun getCurrentPresenter(): BasePresenter2? {
    return adapter.getPresenter(currentIndex)
  }

  open fun selectTab(key: String) {
    // Stops at the first tab whose key matches, and a missing key leaves the current page
    // unchanged.
    var selected = false
    val n = adapter.titleList.size
    for (i in 0 until n) {
      val v = adapter.titleList[i]
      if (v == null) {
        continue
      }

      if (TextUtils.equals(getTabKey(v), key)) {
        view.setCurrentItem(i)
        selected = true
      }

      if (selected) {
        break
      }
    }
  }

  open fun onTabClick(index : Int) {
    val map = buildSpmMap(index, "tab_click")
    // The tab index is added last, so it overwrites any tab_index returned by the config callback.
    var extra = getConfig().tabClickExtras?.invoke(index) ?: mutableMapOf<String, String>()
    extra["tab_index"] = "$index"
    TrackUtils.sendPageExposure(map["spmB"],map["spmC"], map["spmD"], extra)
  }

  private fun buildSpmMap(index : Int, clickOrExposure : String): MutableMap<String, String> {
    var map = mutableMapOf<String, String>()
    var fmt = getConfig().spmFormatter
    if (fmt != null) {
      map["spmB"] = fmt(index, "spmB")
      map["spmC"] = fmt(index, "spmC")
      map["spmD"] = fmt(index, "spmD")
    } else {
      // Without a formatter spmD is never set, so the click tracking receives null for it.
      map["spmB"] = this.tagOf()
      map["spmC"] = clickOrExposure
    }
    return map
  }

  companion object {
    fun <T> getAdapter(presenter: TabViewPagerPresenter<T>): PresenterAdapter<T> {
      return presenter.adapter
    }

    fun <T> buildSpmMapFor(presenter: TabViewPagerPresenter<T>, index: Int, tab : String): MutableMap<String, String> {
      return presenter.buildSpmMap(index, tab)
    }

  }


}
