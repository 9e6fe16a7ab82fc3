package com.taobao.tixel.magicwand.business.main.cut

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.recyclerview.widget.RecyclerView

import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.magicwand.business.main.callbacks.CategorySelectListener
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonViewHolder
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView

class MainMoreTemplateClassifyPopupWindow : PopupWindow() {

    fun setDataList(list: List<MaterialCategoryBean>) {
        // Assumes contentView was set to a ContentView; a null or any other view makes this cast
        // throw.
        val contentView: ContentView = this.contentView as ContentView
        contentView.setDataList(list)
    }

    class ContentView protected constructor() : FrameLayout(null) {
        fun setCloseClickListener(listener: OnClickListener) {
            // Wraps the caller's listener together with this view instead of attaching it
            // directly.
            closeButton.setOnClickListener(ContentClickListener(this, listener))
        }

        fun setDataList(list: List<MaterialCategoryBean>) {
            // Builds a new adapter on each call, replacing all rows. mCallback must already be
            // initialised, or this lateinit read throws.
            mRecyclerView.adapter = MyAdapter(list, mCallback)
        }

        lateinit var mCallback: CategorySelectListener
            private set
        private lateinit var mRecyclerView: RecyclerView
        private lateinit var closeButton: ImageView

        class MyAdapter(
            list: List<MaterialCategoryBean>,
            val mCallback: CategorySelectListener
        ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            val list: List<MaterialCategoryBean>
            override fun getItemCount(): Int {
                return list.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val titleView: SimplePagerTitleView = holder.itemView as SimplePagerTitleView
                titleView.setText(list.get(position).getName())
                // The click handler receives this adapter and the position captured at bind time.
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
                // Each category row fills the width at a fixed 40dp height.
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
