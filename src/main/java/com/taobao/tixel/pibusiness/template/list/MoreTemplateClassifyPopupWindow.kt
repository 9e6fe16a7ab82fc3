/*
 * Full-width popup that shows template categories in a four-column grid and marks one of them as
 * selected. The window wraps its own ContentView in a CategoryPopupListener, so item clicks reach
 * the caller's StringCallback through that listener. showCategories installs a fresh adapter each
 * time, so the selection starts again from the given position. Each item is a title with a small
 * bar under it, and the selected item shows the bar in bold white.
 */
package com.taobao.tixel.pibusiness.template.list

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.pibusiness.common.d.StringCallback
import com.taobao.tixel.pifoundation.adapter.UiHelper
import com.taobao.tixel.pifoundation.util.DrawableFactory
import com.taobao.tixel.pifoundation.util.UiStyles
import com.taobao.tixel.piuikit.common.CommonViewHolder
import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView

class MoreTemplateClassifyPopupWindow constructor(context: Context,
                                                  mCallback: StringCallback) : PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {


    init {
        // contentView is set here, before showCategories can run, so the ContentView cast there
        // always holds.
        contentView = ContentView(context, CategoryPopupListener(this, mCallback))
        // A focusable popup takes input focus, so key events such as back go to the popup instead
        // of the activity behind it.
        isFocusable = true
    }

    fun showCategories(list: List<MaterialCategoryBean>, position: Int) {
        (contentView as ContentView).setDataList(position, list)
    }

    class ContentView constructor(context: Context, val mCallback: StringCallback) : LinearLayout(context) {

        private val mRecyclerView: RecyclerView = RecyclerView(context)

        init {
            orientation = VERTICAL
            val radius = UiStyles.dp30.toFloat()
            // The radii leave the first four values at zero and set the last four to radius, which
            // in GradientDrawable corner order rounds only the two bottom corners.
            background = DrawableFactory.createGradient(intArrayOf(Color.BLACK,
                    Color.BLACK), floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius))
            val contentView = FrameLayout(context)
            addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // The grid has a fixed height of 180dp and items are 40dp tall, so about four and a
            // half rows are visible and longer lists scroll.
            mRecyclerView.layoutManager = GridLayoutManager(context, 4)
            var params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen180dp)
            params.bottomMargin = UiStyles.dp20
            params.topMargin = UiStyles.dp20
            contentView.addView(mRecyclerView, params)

            // This 40dp strip sits at the bottom of the frame and fades from translucent to black.
            // With the 20dp bottom margin, it covers the margin and the last 20dp of the grid,
            // which hints that more rows lie below.
            val maskView = View(context)
            maskView.background = DrawableFactory.createOrientedGradient(intArrayOf(UiStyles.colorHex7F000000,
                    Color.BLACK), floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius), GradientDrawable.Orientation
            .TOP_BOTTOM)
            params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    UiStyles.dimen40dp)
            params.gravity = Gravity.BOTTOM
            // The fade is only added when the theme is not adapted, because its colours are fixed
            // and are not passed through adaptColor.
            if (!UiHelper.isThemeAdapted(context)) {
                contentView.addView(maskView, params)
            }

        }

        /**
         * Replacing the adapter rebinds every item and discards any earlier selection state.
         */
        fun setDataList(position: Int, dataList: List<MaterialCategoryBean>) {
            mRecyclerView.adapter = MyAdapter(position, dataList, mCallback)
        }

        class ClassifyItemView constructor(context: Context) : LinearLayout(context) {
            var mTitleView: SimplePagerTitleView

            var mSelectView: View

            init {
                orientation = VERTICAL
                val textView = SimplePagerTitleView(context)
                textView.gravity = Gravity.CENTER
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                textView.setTextColor(UiStyles.colorHex7FFFFFFF)
                addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT)
                mTitleView = textView

                mSelectView = View(context)
                val gradientShape = DrawableFactory.createSolidRoundedGradient(
                        UiHelper.adaptColor(UiStyles.colorHex3D7EFF), UiStyles.dimen1dp)
                mSelectView.background = gradientShape
                // The bar is 20dp wide and 3dp tall and sits centred 1dp below the title;
                // onBindViewHolder shows it only for the selected item.
                val params = LayoutParams(UiStyles.dp20, UiStyles.dimen3dp)
                params.topMargin = UiStyles.dimen1dp
                params.gravity = Gravity.CENTER_HORIZONTAL
                addView(mSelectView, params)
            }
        }

        class MyAdapter constructor(private val position: Int,
                                    val list: List<MaterialCategoryBean>,
                                    val mCallback: StringCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            /**
             * The selection starts at the constructor position, and onBindViewHolder compares each
             * item position against this value.
             */
            private var selectedPosition: Int = position

            override fun getItemCount(): Int {
                return list.size
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val context = parent.context
                val itemView = ClassifyItemView(context)
                itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen40dp)
                return CommonViewHolder(itemView)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val itemView = holder.itemView as ClassifyItemView
                itemView.mTitleView.text = list[position].name

                val unselectedColor = UiHelper.adaptColor(UiStyles.colorHex999999)
                val selectedColor = UiHelper.adaptColor(Color.WHITE)
                // The bar visibility, the bold typeface and the colour are all keyed to the same
                // check. For example, with selectedPosition 2, only item 2 is bold, white and
                // shows its bar, and every other item is gray with its bar gone.
                if (position == selectedPosition) {
                    itemView.mSelectView.visibility = View.VISIBLE
                    itemView.mTitleView.typeface = Typeface.DEFAULT_BOLD
                } else {
                    itemView.mSelectView.visibility = View.GONE
                    itemView.mTitleView.typeface = Typeface.DEFAULT
                }
                itemView.mTitleView.setTextColor(if (position == selectedPosition) selectedColor else unselectedColor)

                // A new listener is set on every bind so that it carries this holder's current
                // position, because recycled views move between positions.
                itemView.setOnClickListener(CategoryItemClickListener(this, position))
            }
        }

    }
}
