/*
 * Square grid cell for one material. It shows a thumbnail with a 4dp inset, a loading badge at the
 * bottom right and a favourite badge at the top right, plus the selection border from
 * BaseItemView. bind refreshes all of these from the item's flags and routes clicks and long
 * clicks to listeners built with this view and the data. Logos starting with http go through
 * ImageSupport; any other logo value is loaded by Glide at mSize with centre crop and rounded
 * corners.
 */
package com.taobao.tixel.pibusiness.material

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseItemView
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pimarvel.model.base.BaseData
import com.taobao.tixel.piuikit.common.UiViewFactory

class MaterialItemView<T : BaseData>(
    context: Context,
    val mSize: Int,
    val mCallback: MaterialItemCallback<T>
) : BaseItemView(context) {
    private var mImageView: ImageView

    /**
     * 右上角收藏角标
     */
    private var collectIcon: ImageView

    /**
     * 右下角状态角标
     */
    private var stateView: MaterialStateView

    /**
     * 初始化ImageView布局
     */
    private fun initImageLayout() {
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER)

        var param: FrameLayout.LayoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        param.gravity = Gravity.CENTER
        param.leftMargin = UiStyles.dimen4dp
        param.topMargin = param.leftMargin
        param.rightMargin = param.topMargin
        param.bottomMargin = param.rightMargin
        addView(mImageView, param)
    }

    /**
     * 右下角状态布局
     */
    private fun initStateLayout() {
        // A new state view replaces the one made in init before it is added.
        stateView = MaterialStateView(getContext())
        var param: FrameLayout.LayoutParams =
            FrameLayout.LayoutParams(UiStyles.dimen16dp, UiStyles.dimen16dp)
        param.gravity = Gravity.BOTTOM or Gravity.RIGHT
        param.rightMargin = UiStyles.dp2
        param.bottomMargin = param.rightMargin
        addView(stateView, param)
    }

    /**
     * 右上角收藏角标布局
     */
    private fun initCollectLayout() {
        collectIcon = UiViewFactory.createImageView(getContext(), R.drawable.ic_collect)
        val param: FrameLayout.LayoutParams = FrameLayout.LayoutParams(UiStyles.dp8, UiStyles.dp8)
        param.gravity = Gravity.TOP or Gravity.RIGHT
        param.rightMargin = UiStyles.dimen6dp
        param.topMargin = param.rightMargin
        addView(collectIcon, param)
    }

    private fun initView() {
        // The call order sets the drawing order: views added later draw on top, so both badges sit
        // over the thumbnail.
        initImageLayout()
        initStateLayout()
        initCollectLayout()
    }

    /**
     * 绑定数据
     */
    fun bind(data: T) {
        // Items without a material detail are left untouched, so the cell keeps whatever it showed
        // last.
        if (data.mMaterialDetail == null) {
            return
        }
        // The old picture is cleared first so a recycled cell does not show the previous thumbnail
        // while the new one loads.
        mImageView.setImageDrawable(null)
        setOnClickListener(ItemClickListener(this, data))
        setOnLongClickListener(ItemLongClickListener(this, data))
        // 显示/隐藏 被选中素材边框
        borderView
            .setVisibility(if (data.mIsCurValue) View.VISIBLE else View.GONE)
        // 显示/隐藏 收藏角标
        collectIcon!!.setVisibility(if (data.mIsCollect) View.VISIBLE else View.INVISIBLE)
        // 显示/隐藏 加载状态图标
        stateView!!.setVisibility(if (data.mIsLoading) View.VISIBLE else View.INVISIBLE)
        // Only a non-empty value that begins with http counts as a remote URL; empty or null
        // values take the Glide branch.
        if (!TextUtils.isEmpty(data.mMaterialDetail.getLogoUrl()) && data.mMaterialDetail.getLogoUrl()
                .startsWith("http")
        ) {
            ImageSupport.setImageUrl(mImageView, data.mMaterialDetail.getLogoUrl())
        } else {
            // override(mSize) loads the image at the cell size, then CenterCrop fills the cell and
            // RoundedCorners rounds the corners by dp8.
            Glide.with(mImageView)
                .load(data.mMaterialDetail.getLogoUrl())
                .override(mSize)
                .apply(
                    RequestOptions()
                        .transform(
                            com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            com.bumptech.glide.load.resource.bitmap.RoundedCorners(UiStyles.dp8)
                        )
                )
                .into(mImageView)
        }
    }

    init {
        // The views are created before initView because the init methods add them to the layout.
        mImageView = ImageView(context)
        stateView = MaterialStateView(context)
        collectIcon = UiViewFactory.createImageView(context, R.drawable.ic_collect)
        initView()
    }
}
