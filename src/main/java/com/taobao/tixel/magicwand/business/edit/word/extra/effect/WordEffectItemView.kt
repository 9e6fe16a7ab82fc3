/*
 * Grid cell for a word effect: a rounded dark frame that stacks a cover image and a default-text
 * label. On top sit download and loading indicators, a selection border, a collect mark and a
 * sound icon, each added once in initView. bind attaches click and long-click listeners for the
 * item, shows the cover when a material detail exists and the default label otherwise, and sets
 * each indicator's visibility from the item's flags. Because it sets every child's visibility on
 * each call, the same view can be rebound to any item.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.material.MaterialCacheUtil
import com.taobao.tixel.magicwand.business.edit.material.MaterialItemCallback
import com.taobao.tixel.magicwand.business.edit.material.MaterialStateView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.DrawableUtils

class WordEffectItemView(context: Context, val mCallback: MaterialItemCallback<WordEffectData>?) : FrameLayout(context) {

    // 封面图
    private val mIvLogo: ImageView = ImageView(context)
    // 下载标识
    private val mIvDl: ImageView = ViewFactory.createImageView(context,
            R.drawable.material_download)
    private val mStateView: MaterialStateView = MaterialStateView(context)
    // 缺省字体
    private val mTvDefault: TextView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 16)
    private val mCurBorderView: View = View(context)
    private val mCollectView: ImageView = ViewFactory.createImageView(
            context, R.drawable.ic_collect)
    private val mSoundIcon: ImageView =
        ViewFactory.createImageView(context, R.drawable.ic_sound_effect)

    init {
        initView()
    }

    private fun addLogoView() {
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.rightMargin = ThemeConstants.dp5
        lp.leftMargin = ThemeConstants.dp5
        lp.gravity = Gravity.CENTER
        addView(mIvLogo, lp)
    }

    private fun addStateView() {
        val lp = FrameLayout.LayoutParams(ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp)
        lp.gravity = Gravity.RIGHT or Gravity.BOTTOM
        lp.bottomMargin = ThemeConstants.dp2
        lp.rightMargin = ThemeConstants.dp2
        addView(mStateView, lp)
    }

    private fun addCollectView() {
        val lp = FrameLayout.LayoutParams(ThemeConstants.dp8, ThemeConstants.dp8)
        lp.gravity = Gravity.RIGHT or Gravity.TOP
        lp.topMargin = ThemeConstants.dimen6Dp
        lp.rightMargin = ThemeConstants.dimen6Dp
        addView(mCollectView, lp)
    }

    /**
     * The download icon shares the bottom-right corner with the state view. bind shows the state
     * view only while loading and hides the download icon then, so the two never appear together.
     */
    private fun addDownloadView() {
        val lp = FrameLayout.LayoutParams(ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp)
        lp.gravity = Gravity.RIGHT or Gravity.BOTTOM
        addView(mIvDl, lp)
    }

    private fun addBorderView() {
        mCurBorderView.background = DrawableUtils.getStrokeRectBg(ThemeConstants.dimen10Dp, ThemeConstants.dimen1Dp, ThemeConstants.color0091FF)
        addView(mCurBorderView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    private fun addDefaultTextView() {
        mTvDefault.setText(R.string.s_default)
        mTvDefault.visibility = View.GONE
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        addView(mTvDefault, lp)
    }

    private fun addSoundView() {
        val lp = FrameLayout.LayoutParams(ThemeConstants.dp20, ThemeConstants.dp20)
        lp.topMargin = ThemeConstants.dp2
        lp.leftMargin = ThemeConstants.dp2
        addView(mSoundIcon, lp)
    }

    /**
     * The addView order sets drawing order in the FrameLayout: later children paint over earlier
     * ones. So the border covers the cover image, and the download, collect and sound icons sit on
     * top.
     */
    private fun initView() {
        background = DrawableUtils.createSolidRoundRect(ThemeConstants.color202230, ThemeConstants.dimen10Dp)
        addLogoView()
        addStateView()
        addBorderView()
        addDefaultTextView()
        addDownloadView()
        addCollectView()
        addSoundView()
    }

    /**
     * A null item leaves the view with its previous binding, listeners included.
     */
    fun bind(data: WordEffectData?) {
        if (data == null) {
            return
        }
        // The listeners are rebuilt on each bind, so clicks always refer to the item bound last.
        setOnClickListener(ItemClickListener(this, data))
        setOnLongClickListener(ItemLongClickListener(this, data))
        if (data.mMaterialDetail != null) {
            ImageSupport.setImageUrl(mIvLogo, data.mMaterialDetail.getLogoUrl())
            mTvDefault.visibility = View.GONE
            mIvLogo.visibility = View.VISIBLE
        } else {
            mTvDefault.visibility = View.VISIBLE
            mIvLogo.visibility = View.GONE
        }
        // The download icon shows only when the item has a material detail, is not loading, and
        // the material is not cached yet. For example, a detail that is present, not loading and
        // not cached gives VISIBLE.
        if (data.mIsLoading || MaterialCacheUtil.isMaterialCached(data.mMaterialDetail) || data.mMaterialDetail == null) {
            mIvDl.visibility = View.GONE
        } else {
            mIvDl.visibility = View.VISIBLE
        }
        mCurBorderView.visibility = if (data.mIsCurValue) View.VISIBLE else View.GONE
        mCollectView.visibility = if (data.mIsCollect) View.VISIBLE else View.INVISIBLE
        mStateView.visibility = if (data.mIsLoading) View.VISIBLE else View.INVISIBLE
        mSoundIcon.visibility = if (data.isContainSound())  View.VISIBLE else View.GONE
    }
}
