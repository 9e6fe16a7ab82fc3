/*
 * Shows the full category list as a four-column grid inside a focusable popup, beneath a title
 * line and a close icon. The popup builds its ContentView once at construction and gives it two
 * listeners, one for category clicks and one for the close icon, each holding this popup.
 * setDataList must be called before the grid shows anything, and each call replaces the grid's
 * adapter. Every grid cell is a SimplePagerTitleView whose click listener receives the adapter and
 * the cell's position.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.main.callbacks.CategorySelectListener
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.CommonViewHolder
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.ViewUtils2
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView

class MainMoreTemplateClassifyPopupWindow(context:Context, mCallback:CategorySelectListener):
    PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT) {
    init {
        // The ContentView's callback is this PopupCategoryListener wrapper, not mCallback itself,
        // so the grid adapter reports item clicks to the wrapper.
        val view = ContentView(context,PopupCategoryListener(this,mCallback))
        view.setCloseClickListener(DismissPopupClickListener(this))
        setContentView(view)
        // A focusable popup receives key events such as back while it is shown.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(-0x1000000))
    }
    fun setDataList(list:List<MaterialCategoryBean>){
        (contentView as ContentView).setDataList(list)
    }

    /**
     * A FrameLayout stacking three children: the title at top-left, the close icon at top-right,
     * and the grid starting 40dp down.
     */
    class ContentView(context: Context,val mCallback:CategorySelectListener):FrameLayout(context){
        val closeIcon:ImageView
        private val mRecyclerView:RecyclerView
        init {
            run {
                val textView = ViewFactory.createSingleLineTextView(context, -1, 16)
                textView.text =ResourceUtils.getString(R.string.all_classify)
                val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.topMargin = ThemeConstants.dp12
                layoutParams.leftMargin = ThemeConstants.dp12
                addView(textView, layoutParams)
            }

            closeIcon = ViewFactory.createImageView(context,R.drawable.icon_close_gray)
            var layoutParams = LayoutParams(ThemeConstants.dp12, ThemeConstants.dp12)
            layoutParams.gravity = Gravity.RIGHT
            layoutParams.topMargin = ThemeConstants.dimen16Dp
            layoutParams.rightMargin = ThemeConstants.dimen16Dp
            addView(closeIcon, layoutParams)
            ViewUtils2.expandViewTouchDelegate(closeIcon, ThemeConstants.dimen16Dp)

            mRecyclerView = RecyclerView(context)
            mRecyclerView.layoutManager = GridLayoutManager(context, 4)
            // The grid has a fixed height of dimen180Dp, so longer category lists scroll inside
            // the RecyclerView instead of growing the popup.
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen180Dp)
            // The top margin leaves room for the title line and close icon above the grid.
            layoutParams.topMargin = ThemeConstants.dimen40Dp
            layoutParams.bottomMargin = ThemeConstants.dp12
            addView(mRecyclerView, layoutParams)
        }
        fun setCloseClickListener(listener:View.OnClickListener){
            // The given listener is not set directly; it is passed to ContentClickListener
            // together with this view.
            closeIcon.setOnClickListener(ContentClickListener(this,listener))
        }
        fun setDataList(list:List<MaterialCategoryBean>){
            // A new adapter is created on every call and keeps a reference to the passed list
            // rather than a copy.
            mRecyclerView.adapter = MyAdapter(list,mCallback)
        }

        /**
         * One cell per category, all of one view type, with clicks sent on to mCallback through
         * CategoryItemClickListener.
         */
        class MyAdapter(val list:List<MaterialCategoryBean>,val mCallback:CategorySelectListener):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val pagerTitleView = SimplePagerTitleView(parent.context)
                pagerTitleView.gravity = Gravity.CENTER
                pagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.toFloat())
                pagerTitleView.setTextColor(ThemeConstants.color99FFFFFF)
                // Each cell fills its grid column and has a fixed height of dimen40Dp.
                pagerTitleView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen40Dp)
                return CommonViewHolder(pagerTitleView)
            }
            override fun getItemCount(): Int {
                return list.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val pagerTitleView = holder.itemView as SimplePagerTitleView
                pagerTitleView.text = list[position].name
                // The listener is set again on every bind, because a recycled holder can come back
                // at a different position and the listener keeps the position it was given.
                pagerTitleView.setOnClickListener(CategoryItemClickListener(this,position))
            }

        }
    }

}
