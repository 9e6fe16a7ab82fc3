/*
 * Draws one animation choice as a rounded tile. A material row shows a cover image, and the none
 * row shows a drawn circle with a slash. A blue border marks the current row, a download icon
 * marks an uncached material, and a state view shows while loading. The child views are built once
 * in init, and bindData only toggles their visibility and the click target, so a view can be
 * rebound to another row. Clicks go to the OnItemClickListener given at construction.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.material.MaterialCacheUtil
import com.taobao.tixel.magicwand.business.edit.material.MaterialStateView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.util.drawable.DrawableUtils
import com.taobao.tixel.widget.rlayout.RoundImageView

class WordAnimationItemView(context: Context, private val callback: OnItemClickListener<AnimationData>) : FrameLayout(context) {
    private lateinit var borderView: View
    private lateinit var materialStateView: MaterialStateView
    private lateinit var noneView: View
    private lateinit var coverView: RoundImageView
    private lateinit var downloadView: ImageView
    init {
        background = DrawableUtils.createSolidRoundRect(ThemeConstants.color252525, ThemeConstants.dimen4Dp)
        // Children are added in this order, so later ones draw on top: cover, load state, border,
        // none symbol, download icon.
        setupCover()
        setupMaterialState()
        setupBorder()
        setupEmptyView()
        setupDownloadIcon()
    }

    private fun setupCover() {
        coverView = RoundImageView(context).apply {
            radius = ThemeConstants.dimen4Dp
        }
        addView(coverView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        })
    }

    private fun setupMaterialState() {
        materialStateView = MaterialStateView(context)
        addView(materialStateView, LayoutParams(ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp).apply {
            gravity = Gravity.BOTTOM or Gravity.RIGHT
            // The state view sits 2dp in from the bottom-right corner. The download icon uses the
            // same corner with no margin.
            bottomMargin = ThemeConstants.dp2
            rightMargin = bottomMargin
        })
    }

    private fun setupDownloadIcon() {
        downloadView = ImageView(context).apply {
            setBackgroundResource(R.drawable.material_download)
            addView(this, LayoutParams(ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp).apply {
                gravity = Gravity.BOTTOM or Gravity.RIGHT
            })
        }
    }

    private fun setupBorder() {
        borderView = View(context).apply {
            background = DrawableUtils.getStrokeRectBg(ThemeConstants.dimen10Dp, ThemeConstants.dimen1Dp, ThemeConstants.color0091FF)
            addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    private fun setupEmptyView() {
        val mPaint = Paint().apply {
            color = Color.WHITE
            strokeWidth = ThemeConstants.dimen1Dp.toFloat()
            isAntiAlias = true
        }
        val c = ThemeConstants.dimen9Dp
        // half of the diagonal stroke inside the circle (radius * sqrt(0.5))
        val x = (c * 0.7071).toInt()
        noneView = object : View(context) {
            override fun onDraw(canvas: Canvas) {
                super.onDraw(canvas)
                // One Paint is shared, so its style is set before each shape: stroke for the ring,
                // fill for the line. drawLine uses strokeWidth in either style.
                mPaint.style = Paint.Style.STROKE
                canvas.drawCircle((measuredWidth / 2).toFloat(), (measuredHeight / 2).toFloat(), c.toFloat(), mPaint)
                mPaint.style = Paint.Style.FILL
                canvas.drawLine((measuredWidth / 2 - x).toFloat(), (measuredHeight / 2 - x).toFloat(), (measuredWidth / 2 + x).toFloat(), (measuredHeight / 2 + x).toFloat(), mPaint)
            }
        }
        addView(noneView, LayoutParams(ThemeConstants.dp20, ThemeConstants.dp20, Gravity.CENTER))
    }

    fun bindData(data: AnimationData?) {
        // A null row leaves the previous binding, click listener included, in place.
        if (data == null) {
            return
        }
        // The listener is replaced on each bind, so a click reports the row bound last.
        setOnClickListener { callback.onItemClick(data) }
        if (data.mMaterialDetail != null) {
            ImageSupport.setImageUrl(coverView, data.mMaterialDetail.logoUrl)
            noneView.visibility = View.GONE
            coverView.visibility = View.VISIBLE
        } else {
            noneView.visibility = View.VISIBLE
            coverView.visibility = View.GONE
        }
        // The download icon shows only for a material row that is neither loading nor cached. The
        // state view is INVISIBLE when not loading.
        downloadView.visibility = if (data.mIsLoading || MaterialCacheUtil.isMaterialCached(data.mMaterialDetail) || data.mMaterialDetail == null) View.GONE else View.VISIBLE
        borderView.visibility = if (data.mIsCurValue) View.VISIBLE else View.GONE
        materialStateView.visibility = if (data.mIsLoading) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Implemented by WordAnimationCategoryPage, with AnimationData as T.
     */
    interface OnItemClickListener<T : AnimationData> {
        fun onItemClick(data: T)
    }

}
