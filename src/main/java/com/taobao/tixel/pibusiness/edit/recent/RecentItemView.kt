/*
 * A rounded dark tile that shows one material's logo and a border when that material is the
 * current value. A tile is built once and rebound many times through bindData. Each bind replaces
 * the click listener, swaps the logo and toggles the border that BaseItemView inherits.
 */
package com.taobao.tixel.pibusiness.edit.recent

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseItemView
import com.taobao.tixel.pibusiness.material.MaterialItemCallback
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pimarvel.model.base.BaseData

class RecentItemView<T : BaseData> constructor(context: Context,
                                               val mCallback: MaterialItemCallback<T>?) : BaseItemView(context) {
    private val mLogoView: ImageView = ImageView(context)

    /**
     * Property initializers and init blocks run in declaration order, so mLogoView already exists
     * when initView adds it.
     */
    init {
        initView()
    }

    private fun addLogoView() {
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Equal 5dp side margins keep the logo inset from the rounded edges, while it fills the
        // tile's full height.
        params.rightMargin = UiStyles.dp5
        params.leftMargin = UiStyles.dp5
        params.gravity = Gravity.CENTER
        addView(mLogoView, params)
    }

    private fun initView() {
        setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex1E1E1E, UiStyles.dimen10dp))
        addLogoView()
    }

    fun bindData(data: T) {
        // A new listener is set on every bind because recycled tiles must report the item they
        // show now, not an earlier one.
        setOnClickListener(
                RecentItemClickListener(this, data))
        val mMaterialDetail = data.mMaterialDetail
        // Without a material detail the logo is hidden, so a recycled tile never keeps a previous
        // item's image.
        if (mMaterialDetail != null) {
            ImageSupport.setImageUrl(mLogoView, mMaterialDetail.logoUrl)
            mLogoView.visibility = View.VISIBLE
        } else {
            mLogoView.visibility = View.GONE
        }

        borderView.visibility = if (data.mIsCurValue) View.VISIBLE else View.GONE
    }
}
