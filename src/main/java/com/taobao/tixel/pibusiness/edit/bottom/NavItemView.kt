/*
 * Builds one bottom navigation cell: a centred text view that carries the item's icon as a top
 * compound drawable, plus a small badge image shown only for selected items. bindData tints the
 * text and icon according to the enable flag, sizes the icon, and sets a NavItemClickListener that
 * holds this view and the bound model as the text's click handler.
 */
package com.taobao.tixel.pibusiness.edit.bottom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles

class NavItemView(context: Context, val mCallback: OnItemClickListener?) :
    FrameLayout(context) {
    interface OnItemClickListener {
        fun onItemClick(item: NavItemModel)
    }

    private fun initView() {
        mTextView.gravity = Gravity.CENTER_HORIZONTAL
        mTextView.gravity = Gravity.CENTER
        // The text fills the cell below an 8dp top margin; the badge is added afterwards, so it
        // draws above the text, centred horizontally and then shifted right by its 24dp left
        // margin.
        val textParams = LayoutParams(-1, -1)
        textParams.topMargin = UiStyles.dp8
        addView(mTextView, textParams)
        mImageView.setImageResource(AppResources.Drawables.pick_tab_new)
        val imageParams = LayoutParams(UiStyles.dimen26dp, UiStyles.dimen13dp)
        imageParams.gravity = Gravity.CENTER_HORIZONTAL
        imageParams.leftMargin = UiStyles.dp24
        addView(mImageView, imageParams)
        mImageView.visibility = GONE
    }

    /**
     * Declared below initView, but Kotlin runs property initializers and init blocks in source
     * order, so both views exist before the init block calls initView.
     */
    private val mTextView: TextView = UiViewFactory.impl.createSingleLineTextView(context, UiStyles.colorHex9F9F9F, 12)
    private val mImageView: ImageView = ImageView(context)

    init {
        initView()
    }

    fun bindData(data: NavItemModel) {
        val drawable = mTextView.resources.getDrawable(data.iconRes)
        // Enabled items get grey text with a white icon; disabled items use the darker grey for
        // both text and icon.
        val color: Int = if (data.isEnable) {
            mTextView.setTextColor(UiStyles.colorHex9F9F9F)
            Color.WHITE
        } else {
            mTextView.setTextColor(UiStyles.colorHex4C4C4C)
            UiStyles.colorHex4C4C4C
        }
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color))
        // setCompoundDrawables draws with the drawable's own bounds, so the icon is set to an
        // explicit 24dp square.
        drawable.setBounds(0, 0, UiStyles.dp24, UiStyles.dp24)
        mTextView.setCompoundDrawables(null, drawable, null, null)
        mTextView.compoundDrawablePadding = UiStyles.dp2
        mTextView.setOnClickListener(NavItemClickListener(this, data))
        mTextView.setText(data.titleRes)
        mImageView.visibility = if (data.selected) VISIBLE else GONE
    }
}
