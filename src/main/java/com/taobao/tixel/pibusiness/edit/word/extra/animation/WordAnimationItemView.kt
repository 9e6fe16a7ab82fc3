/*
 * Tile for one animation entry: a rounded cover filling the frame, a small state view and a
 * download badge in the bottom-right corner, and a centred circle crossed by a diagonal line for
 * the empty item. bindData wires the click to the item callback and sets what is visible from the
 * data. It shows the cover or the crossed circle depending on whether a material detail exists. It
 * shows the badge for materials that are neither loading nor cached, the inherited border for the
 * current item, and the state view while loading.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.animation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseItemView
import com.taobao.tixel.pibusiness.material.MaterialCacheUtil
import com.taobao.tixel.pibusiness.material.MaterialItemCallback
import com.taobao.tixel.pibusiness.material.MaterialStateView
import com.taobao.tixel.pifoundation.util.Dimens
import com.taobao.tixel.piuikit.roundimg.RoundedImageView

class WordAnimationItemView(context: Context, internal val callback: MaterialItemCallback<WordAnimationData2>) : BaseItemView(context) {
    private var materialStateView: MaterialStateView? = null
    private var emptyView: View? = null
    private var coverView: RoundedImageView? = null
    private var downloadView: ImageView? = null

    init {
        // The add order sets drawing order: the cover is at the bottom, then the state view and
        // the empty view, with the download badge on top.
        initCoverView()
        initStateView()
        initEmptyView()
        initDownloadView()
    }

    private fun initCoverView() {
        coverView = RoundedImageView(context)
        coverView!!.setCornerRadius(Dimens.dp8.toFloat())
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        addView(coverView, layoutParams)
    }

    private fun initStateView() {
        materialStateView = MaterialStateView(context)
        val layoutParams = FrameLayout.LayoutParams(Dimens.dimen16dp, Dimens.dimen16dp)
        layoutParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
        layoutParams.bottomMargin = Dimens.dp2
        // The badge added in initDownloadView has no margin, so it sits flush in the corner, while
        // the state view is inset by dp2 on both sides.
        layoutParams.rightMargin = layoutParams.bottomMargin
        addView(materialStateView, layoutParams)
    }

    private fun initDownloadView() {
        val imageView = ImageView(context)
        imageView.setBackgroundResource(AppResources.DrawableRes2.material_download)
        downloadView = imageView
        val layoutParams = FrameLayout.LayoutParams(Dimens.dimen16dp, Dimens.dimen16dp)
        layoutParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
        addView(downloadView, layoutParams)
    }

    private fun initEmptyView() {
        val paint = Paint()
        paint.color = Color.WHITE
        paint.strokeWidth = Dimens.dimen1dp.toFloat()
        paint.isAntiAlias = true
        val radius = Dimens.dimen9dp
        // 0.7071 is about cos 45°, so both line ends fall on the circle and the line is a diagonal
        // diameter. For example, a 27 px radius gives 27 × 0.7071 = 19.09, truncated to 19.
        val offset = (radius.toDouble() * 0.7071).toInt()
        emptyView = object : View(context) {
            override fun onDraw(canvas: Canvas) {
                super.onDraw(canvas)
                val centerX = measuredWidth / 2
                val centerY = measuredHeight / 2
                // One Paint serves both shapes, so its style is set before each draw call.
                paint.style = Paint.Style.STROKE
                canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius.toFloat(), paint)
                paint.style = Paint.Style.FILL
                canvas.drawLine((centerX - offset).toFloat(), (centerY - offset).toFloat(), (centerX + offset).toFloat(), (centerY + offset).toFloat(), paint)
            }
        }
        // A 20dp centred box holds the 18dp-diameter circle with room for the stroke.
        addView(emptyView, FrameLayout.LayoutParams(Dimens.dp20, Dimens.dp20, Gravity.CENTER))
    }

    fun bindData(data: WordAnimationData2?) {
        // A null item leaves the previous binding and click listener in place.
        if (data == null) return
        // A new listener on each bind makes a recycled view report the data it currently shows.
        setOnClickListener(WordAnimationItemClickListener(this, data))
        if (data.mMaterialDetail != null) {
            ImageSupport.setImageUrl(coverView, data.mMaterialDetail!!.logoUrl)
            emptyView!!.visibility = View.GONE
            coverView!!.visibility = View.VISIBLE
        } else {
            emptyView!!.visibility = View.VISIBLE
            coverView!!.visibility = View.GONE
        }
        // The badge needs all three conditions, so the empty item, which has no detail, never
        // shows it.
        if (!data.mIsLoading && !MaterialCacheUtil.isMaterialCached(data.mMaterialDetail) && data.mMaterialDetail != null) {
            downloadView!!.visibility = View.VISIBLE
        } else {
            downloadView!!.visibility = View.GONE
        }
        borderView!!.visibility = if (data.mIsCurValue) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the state view's layout space while it is hidden.
        materialStateView!!.visibility = if (data.mIsLoading) View.VISIBLE else View.INVISIBLE
    }
}
