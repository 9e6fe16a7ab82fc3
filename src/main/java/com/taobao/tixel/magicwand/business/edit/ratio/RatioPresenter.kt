/*
 * Drives the ratio and frame bottom dialog by holding the two option lists from BottomMenus. Each
 * list has its own RatioAdapter and a selector that refers back to this presenter. onCreate marks
 * the project's current ratio and scale type, and getView builds a RatioView around both adapters
 * and the callback.
 */
package com.taobao.tixel.magicwand.business.edit.ratio

import android.content.Context
import android.view.View
import com.taobao.tixel.magicwand.business.edit.bottom.BottomMenus
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class RatioPresenter(context: Context, val mCallback: RatioDialogListener)
  : BasePresenter2(context) {

  private val mRatioItems = BottomMenus.ratioOptions
  private val mRatioAdapter: RatioAdapter = RatioAdapter(mRatioItems, PrimaryRatioSelector(this))
  private val mScaleTypeItems = BottomMenus.frameOptions
  private val mScaleTypeAdapter: RatioAdapter = RatioAdapter(mScaleTypeItems, SecondaryRatioSelector(this))


  /**
   * Every item whose mValue equals ratioType is marked current and all others are cleared; a value
   * with no match leaves none marked.
   */
  fun onRatioSelected(ratioType: Int) {
    val ratioItemSize = mRatioItems.size
    for (i in 0 until ratioItemSize) {
      mRatioItems[i].mIsCurValue = (mRatioItems[i].mValue == ratioType)
    }
    mRatioAdapter.notifyDataSetChanged()
  }

  fun onScaleTypeSelected(scaleType: Int) {
    val scaleTypeItemSize = mScaleTypeItems.size
    for (i in 0 until scaleTypeItemSize) {
      mScaleTypeItems[i].mIsCurValue = (mScaleTypeItems[i].mValue == scaleType)
    }
    mScaleTypeAdapter.notifyDataSetChanged()
  }

  override fun getView(): View {
    return RatioView(mContext, mRatioAdapter, mScaleTypeAdapter, mCallback)
  }

  /**
   * The current values come from ProjectParams, so the dialog opens with the project's settings
   * already highlighted.
   */
  override fun onCreate() {
    super.onCreate()
    onRatioSelected(ProjectParams.getRatioType())
    onScaleTypeSelected(ProjectParams.getScaleType())
  }

  public interface RatioListener {
    fun onRatioChanged(ratio: Int)
    fun onScaleTypeChanged(scale: Int)
  }
}
