/*
 * Provides a bar with a delete button on the left and a check-all toggle on the right. The owner
 * reports the number of checked drafts through setDeleteCount, which sets the delete button's
 * colour, enabled state and label. setChecked updates the checked flag together with the checkbox
 * icon. The companion accessors read or write the flag alone, without changing the icon. Clicks
 * are handed to BatchCancelListener and BatchToggleListener, and the bar receives its
 * DraftBatchCallback at construction.
 */
package com.taobao.tixel.magicwand.business.main.me.draft

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.DrawableUtils

/**
 * 草稿批量操作view
 */
class DraftBatchView(context: Context, val mCallback: DraftBatchCallback) : FrameLayout(context) {

    /**
     * 草稿批量操作回调
     */
    interface DraftBatchCallback {

        /**
         * 删除被点击
         */
        fun onDeleteClicked()

        /**
         * 全选或者取消全选
         */
        fun onCheckAllChanged(isChecked:Boolean)
    }
    /**
     * 草稿删除
     */
    private val deleteView: TextView
    /**
     * 草稿全选
     */
    private val checkAllView: TextView
    /**
     * 判断草稿是否全选
     * 全选 true
     * 反之 false
     */
    private var checked = false

    init {
        deleteView = ViewFactory.createSingleLineTextView(context, ThemeConstants.color999999, 14)
        checkAllView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 15)
        // initView needs deleteView and checkAllView, so it runs only after both are assigned.
        initView()
    }

    /**
     * 初始化删除草稿
     */
    private fun initDeleteButton() {
        // The delete button's width is the screen width minus 160dp, which leaves room on the
        // right for the 60dp check-all view and its 16dp margin.
        addView(deleteView, LayoutParams(ThemeConstants.screenWidth - ThemeConstants.dimen160Dp, ThemeConstants.dimen36Dp).apply {
            leftMargin = ThemeConstants.dimen16Dp
            gravity = Gravity.CENTER_VERTICAL
        })
        deleteView.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color353638, ThemeConstants.dp5)
        deleteView.gravity = Gravity.CENTER
        deleteView.setText(R.string.delete)
        deleteView.setOnClickListener(BatchCancelListener(this))
    }

    /**
     * 初始化全选草稿
     */
    private fun initCheckAllButton() {
        addView(checkAllView, LayoutParams(ThemeConstants.dp60, ThemeConstants.dp30).apply {
            rightMargin = ThemeConstants.dimen16Dp
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        })
        checkAllView.gravity = Gravity.CENTER
        checkAllView.text = ResourceUtils.getString(R.string.check_all)
        // This call sets the initial unchecked icon as well as the flag, because the view has no
        // icon until setChecked runs.
        setChecked(false)
        checkAllView.setOnClickListener(BatchToggleListener(this))
    }


    private fun initView() {
        // The first four radii are 16dp and the last four are 0.
        background = DrawableUtils.createSolidRadiusDrawable(ThemeConstants.color1A1A1A, floatArrayOf(
                ThemeConstants.dimen16Dp.toFloat(),
                ThemeConstants.dimen16Dp.toFloat(),
                ThemeConstants.dimen16Dp.toFloat(),
                ThemeConstants.dimen16Dp.toFloat(), 0f, 0f, 0f, 0f))

        initDeleteButton()
        initCheckAllButton()

    }

    /**
     * 设置草稿是否全选
     */
    fun setChecked(isChecked:Boolean){
        checked = isChecked
        val drawable = ResourcesCompat.getDrawable(resources,
            if (isChecked) R.drawable.ic_autoword_checkbox else R.drawable.ic_autoword_uncheckbox,null)?.apply {
            // Only the unchecked icon is tinted white, and the checked icon keeps its own colours.
            if(!isChecked) {
                this.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            }
        }
        // Explicit 16dp bounds are required, because setCompoundDrawables uses the drawable's
        // bounds. If the resource is missing the drawable is null, and the icon is simply cleared.
        drawable?.setBounds(0, 0, ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp)
        checkAllView.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * 设置草稿删除个数
     */
    fun setDeleteCount(checkCount: Int) {
        // A positive count, for example 3, gives a red, enabled button with white text reading the
        // delete string followed by "(3)". A count of 0 or less gives a grey, disabled button with
        // grey text and the plain delete string.
        deleteView.background = DrawableUtils.createSolidRoundRect(if (checkCount > 0) ThemeConstants.colorFB393F else ThemeConstants.color353638, ThemeConstants.dp5)
        deleteView.isEnabled = checkCount > 0
        deleteView.setTextColor(if (checkCount>0) Color.WHITE else ThemeConstants.color999999)
        if (checkCount > 0) {
            deleteView.text = ResourceUtils.getString(R.string.delete) + "(" + checkCount + ")"
        } else {
            deleteView.setText(R.string.delete)
        }
    }

    companion object {
        // Accessors for the Java check-all listener.
        @JvmStatic
        fun getCheckedState(view: DraftBatchView): Boolean = view.checked

        @JvmStatic
        fun setCheckedState(view: DraftBatchView, checked: Boolean) {
            // This changes only the flag, so the checkbox icon keeps showing the previous state
            // until setChecked is called.
            view.checked = checked
        }
    }
}
