/*
 * Shows every template category as a 4-column grid of tappable names in a full-width popup, with a
 * title and a close button. The popup builds one ContentView and passes the selection callback
 * down into each MyAdapter that setDataList creates. Tapping a name hands the adapter and the
 * position to CategoryClickListener. The close button's listener, wrapped in ContentClickListener,
 * calls the popup's dismiss.
 */
package com.taobao.tixel.magicwand.business.main.cut

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.magicwand.business.main.callbacks.CategorySelectListener
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.magicwand.common.view.CommonViewHolder
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView

class MainMoreTemplateClassifyPopupWindow(context: Context, mCallback: CategorySelectListener) :
    PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    init {
        val view = ContentView(context, mCallback)
        // The lambda closes over the popup, so the close button can dismiss it even though
        // ContentView holds no reference to the popup.
        view.setCloseClickListener(View.OnClickListener { dismiss() })
        contentView = view
        // Focusable, so the back key dismisses the popup.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.BLACK))
    }

    fun setDataList(list: List<MaterialCategoryBean>) {
        // The cast holds as long as contentView is still the ContentView set in init.
        val contentView: ContentView = this.contentView as ContentView
        contentView.setDataList(list)
    }

    class ContentView(context: Context, val mCallback: CategorySelectListener) : FrameLayout(context) {
        fun setCloseClickListener(listener: OnClickListener) {
            closeButton.setOnClickListener(ContentClickListener(this, listener))
        }

        fun setDataList(list: List<MaterialCategoryBean>) {
            // Each call makes a new adapter that replaces the whole grid; the adapter keeps the
            // given list itself, not a copy.
            mRecyclerView.adapter = MyAdapter(list, mCallback)
        }

        /**
         * Property initializers and init blocks run in source order, so mRecyclerView and
         * closeButton exist before the init block below adds them.
         */
        private val mRecyclerView: RecyclerView = RecyclerView(context)
        val closeButton: ImageView = ViewFactory.createImageView(context, R.drawable.icon_close_gray)

        init {
            val titleView = ViewFactory.createSingleLineTextView(context, -1, 16)
            titleView.text = ResourceUtils.getString(R.string.all_classify)
            val titleParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            titleParams.topMargin = ThemeConstants.dp12
            titleParams.leftMargin = ThemeConstants.dp12
            addView(titleView, titleParams)
            // The close icon is 12dp square, pinned to the top-right corner with 16dp margins.
            val closeParams = LayoutParams(ThemeConstants.dp12, ThemeConstants.dp12)
            closeParams.gravity = Gravity.RIGHT
            closeParams.topMargin = ThemeConstants.dimen16Dp
            closeParams.rightMargin = ThemeConstants.dimen16Dp
            addView(closeButton, closeParams)
            // Four categories a row; rows past the 180dp height scroll.
            mRecyclerView.layoutManager = GridLayoutManager(context, 4)
            // The list has a fixed 180dp height and starts 40dp down, below the title. With 40dp
            // cells, about 4.5 rows (18 names) fit before it scrolls.
            val listParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen180Dp)
            listParams.topMargin = ThemeConstants.dimen40Dp
            listParams.bottomMargin = ThemeConstants.dp12
            addView(mRecyclerView, listParams)
        }

        /**
         * MyAdapter is nested, not inner, so the callback has to be passed in instead of read from
         * ContentView.
         */
        class MyAdapter(
            list: List<MaterialCategoryBean>,
            val mCallback: CategorySelectListener
        ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            val list: List<MaterialCategoryBean>
            override fun getItemCount(): Int {
                return list.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The cast holds because onCreateViewHolder always makes a SimplePagerTitleView
                // the item view.
                val titleView: SimplePagerTitleView = holder.itemView as SimplePagerTitleView
                titleView.setText(list.get(position).getName())
                // Each bind creates a new listener that holds this adapter and the row's position.
                titleView.setOnClickListener(
                    CategoryClickListener(
                        this,
                        position
                    )
                )
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val titleView: SimplePagerTitleView = SimplePagerTitleView(parent.context)
                titleView.setGravity(Gravity.CENTER)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                titleView.setTextColor(ThemeConstants.color99FFFFFF)
                // Cells fill the width of their grid column and are 40dp tall.
                titleView.setLayoutParams(
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ThemeConstants.dimen40Dp
                    )
                )
                return CommonViewHolder(titleView)
            }

            init {
                this.list = list
            }
        }
    }
}
