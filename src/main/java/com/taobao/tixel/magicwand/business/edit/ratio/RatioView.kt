/*
 * Lays out the ratio and frame bottom dialog. Two horizontal RecyclerViews are built from the
 * adapters passed in and placed, each beside a white label, inside a FrameLayout content view. The
 * complete button is shown when the view is built, and action clicks are passed to the callback as
 * a boolean.
 */
package com.taobao.tixel.magicwand.business.edit.ratio

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils

class RatioView(context: Context, private val mRadioAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
                private val mScaleTypeAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
  , private val mCallback: RatioDialogListener) : BottomDialogBaseView(context){
  /**
   * setHasFixedSize lets adapter changes, such as the presenter's notifyDataSetChanged, skip
   * re-measuring the list itself; the decoration puts 16dp before every item, including the first.
   */
  private val mRatioList: RecyclerView = RecyclerView(context).apply {
    setHasFixedSize(true)
    addItemDecoration(object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = ThemeConstants.dimen16Dp
      }
    })
    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    adapter = mRadioAdapter
  }
  private val mScaleTypeList: RecyclerView = RecyclerView(context).apply {
    setHasFixedSize(true)
    addItemDecoration(object : RecyclerView.ItemDecoration() {
      override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = ThemeConstants.dimen16Dp
      }
    })
    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    adapter = mScaleTypeAdapter
  }

  /**
   * The property initializers above run first, in declaration order, so both lists exist when
   * buildLayout adds them.
   */
  init {
    showCompleteButton()
    buildLayout()
  }


  /**
   * In a FrameLayout children are placed only by margins. Each list starts 60dp from the left, to
   * the right of its label inset 24dp, and 24dp above the label's top (16dp against 40dp, 116dp
   * against 140dp).
   */
  private fun buildLayout() {
    (mContentView as FrameLayout).run {
      addView(TextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        setText(R.string.ratio)
      }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        leftMargin = ThemeConstants.dp24
        topMargin = ThemeConstants.dimen40Dp
      })
      addView(mRatioList, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        leftMargin = ThemeConstants.dp60
        topMargin = ThemeConstants.dimen16Dp
      })
      addView(TextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        setText(R.string.frame)
      }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        leftMargin = ThemeConstants.dp24
        topMargin = ThemeConstants.dimen140Dp
      })
      addView(mScaleTypeList, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        leftMargin = ThemeConstants.dp60
        topMargin = ThemeConstants.dimen116Dp
        bottomMargin = ThemeConstants.dp30
      })
    }
  }

  /**
   * buildLayout casts mContentView to FrameLayout, so the content view has to stay a FrameLayout.
   */
  override fun getContentView(): View {
    return FrameLayout(context)
  }

  override fun getTitleText(): String {
    return ResourceUtils.getString(R.string.ratio)
  }

  /**
   * Only id 1 reaches the callback as true; any other id passes false.
   */
  override fun onActionClick(id: Int) {
    mCallback.onRatioSelected(id == 1)
  }

}
