/*
 * Square tile for choosing a local picture. A rounded image fills the tile, a centred label with
 * an icon prompts an upload, and a border overlay marks selection. After a path is loaded, the
 * image shows that picture and the label switches to a replace prompt without the icon.
 */
package com.taobao.tixel.magicwand.business.edit.background.pic

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.DrawableUtils
import com.taobao.tixel.widget.roundimg.RoundedImageView

class LocalPicEnterView(context: Context) : FrameLayout(
    context
) {
    private val image: RoundedImageView = RoundedImageView(context)

    private val mTextView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 12)

    private val selectedBorder: View = View(context)

    init {
        initView()
    }

    private fun initView() {
        image.setCornerRadius(ThemeConstants.dp5.toFloat())
        image.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color343640, ThemeConstants.dp8)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        image.setColorFilter(ThemeConstants.color40000000)

        mTextView.text = ResourceUtils.getString(R.string.upload_pic)

        val drawable = ResourcesCompat.getDrawable(
            mTextView.getResources(),
            R.drawable.ic_canvas_bg_pic,
            null
        )
        // setCompoundDrawables draws nothing unless bounds are set, so the bounds use the
        // drawable's intrinsic size. If the drawable is missing, no icon is shown.
        if (null != drawable) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
        mTextView.setCompoundDrawables(null, drawable, null, null)

        addView(
            mTextView,
            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { gravity = Gravity.CENTER }
        )

        selectedBorder.background =
            DrawableUtils.getStrokeRectBg(ThemeConstants.dimen7Dp, 4, ThemeConstants.color0091FF)

        // The border is added last so it draws above the image and the label. It starts hidden
        // until setSelected(true) is called.
        addView(
            selectedBorder,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                .apply { gravity = Gravity.CENTER_HORIZONTAL }
        )
        selectedBorder.visibility = GONE
    }

    fun loadImage(url: String?) {
        // A null path keeps the upload prompt and any image already shown.
        if (null == url) {
            return
        }
        // Glide loads the picture asynchronously and sizes it to 80dp in both width and height.
        Glide.with(context)
            .load(url)
            .override(ThemeConstants.dimen80Dp)
            .into(image)

        // The label and icon change at once, before the image has finished loading.
        mTextView.setText(R.string.click_replace)
        mTextView.setCompoundDrawables(null, null, null, null)
    }

    /**
     * This does not call super, so only the border's visibility changes and the view's own
     * selected state stays the same.
     */
    override fun setSelected(selected: Boolean) {
        selectedBorder.visibility = if (selected) VISIBLE else GONE
    }
}
