/*
 * Draws one rounded tile of the word-effect grid: a preview image, or default text when there is
 * no material. Download, loading, favorite and sound badges sit on top. init creates the helper
 * views and then initView adds every child in a fixed order. bindData only toggles visibilities
 * and replaces the click and long-click listeners, so the same view can be rebound to another
 * item. Tap and long-press handling goes through WordEffectItemClickListener and
 * WordEffectItemLongClickListener, built from this view and the bound item.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.taopai.embed.ImageSupport
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseItemView
import com.taobao.tixel.pibusiness.material.MaterialCacheUtil
import com.taobao.tixel.pibusiness.material.MaterialItemCallback
import com.taobao.tixel.pibusiness.material.MaterialStateView
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

class WordEffectItemView (context: Context, val mCallback: MaterialItemCallback<WordEffectModel>?): BaseItemView(context) {

    private val previewImage: ImageView = ImageView(context)

    private val downloadIcon: ImageView

    private val stateView: MaterialStateView = MaterialStateView(context)

    private val nameText: TextView

    private val collectIcon: ImageView

    private val soundIcon: ImageView

    /**
     * The helper views must exist before initView runs, because initView adds them to the tile.
     */
    init {
        downloadIcon = UiViewFactory.impl.createImageView(context, AppResources.DrawableRes2.material_download)
        nameText = UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 16)
        collectIcon = UiViewFactory.impl.createImageView(context, AppResources.DrawableRes2.ic_collect)
        soundIcon = UiViewFactory.impl.createImageView(context, AppResources.DrawableRes2.ic_sound_effect)
        initView()
    }


    private fun initView() {
        background = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex1C1C1C, UiStyles.dimen10dp)
        addPreviewView()
        addStateView()
        addNameText()
        addDownloadIcon()
        addCollectIcon()
        addSoundIcon()
    }


    private fun addPreviewView() {
        // The preview fills the tile, inset 5dp on the left and right.
        var layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.rightMargin = UiStyles.dp5
        layoutParams.leftMargin = UiStyles.dp5
        layoutParams.gravity = Gravity.CENTER
        addView(previewImage, layoutParams)
    }

    private fun addStateView() {
        // The loading indicator shares the bottom-right corner with the download icon; bindData
        // hides the download icon whenever an item is loading.
        var layoutParams = FrameLayout.LayoutParams(UiStyles.dimen16dp, UiStyles.dimen16dp)
        layoutParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
        layoutParams.bottomMargin = UiStyles.dp2
        layoutParams.rightMargin = UiStyles.dp2
        addView(stateView, layoutParams)
    }

    private fun addNameText() {
        // Hidden by default; bindData shows it only for items that have no material detail.
        nameText.setText(AppResources.StringRes2.s_default)
        nameText.visibility = View.GONE
        var layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        addView(nameText, layoutParams)
    }

    private fun addCollectIcon() {
        // An 8dp favorite marker, 6dp in from the top-right corner.
        var layoutParams = FrameLayout.LayoutParams(UiStyles.dp8, UiStyles.dp8)
        layoutParams.gravity = Gravity.RIGHT or Gravity.TOP
        layoutParams.topMargin = UiStyles.dimen6dp
        layoutParams.rightMargin = UiStyles.dimen6dp
        addView(collectIcon, layoutParams)
    }

    private fun addDownloadIcon() {
        // It has no margins, so it sits flush in the bottom-right corner.
        var layoutParams = FrameLayout.LayoutParams(UiStyles.dimen16dp, UiStyles.dimen16dp)
        layoutParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
        addView(downloadIcon, layoutParams)

    }


    private fun addSoundIcon() {
        // No gravity is set, so the 20dp sound badge takes the frame's default top-start place,
        // inset 2dp.
        var layoutParams = FrameLayout.LayoutParams(UiStyles.dp20, UiStyles.dp20)
        layoutParams.topMargin = UiStyles.dp2
        layoutParams.leftMargin = UiStyles.dp2
        addView(soundIcon, layoutParams)
    }



    /**
     * Besides the image-or-text switch below, it shows the download icon only for an item with a
     * detail that is neither loading nor cached: an uncached, idle item shows it, and it hides
     * once the file is cached. The border shows only for the current item, the favorite marker
     * only when collected, the loading view only while loading, and the sound badge only when the
     * effect contains sound.
     */
    fun bindData(data: WordEffectModel?) {
        // A null item leaves the previous listeners and visibilities in place.
        if (data == null) {
            return
        }
        // The listeners are replaced on every bind, so a reused tile always acts on its current
        // item.
        setOnClickListener(WordEffectItemClickListener(this, data))
        setOnLongClickListener(WordEffectItemLongClickListener(this, data))
        // bind image or text
        if (data.mMaterialDetail != null) {
            ImageSupport.setImageUrl(previewImage, data.mMaterialDetail!!.logoUrl)
            nameText.visibility = View.GONE
            previewImage.visibility = View.VISIBLE
        } else {
            nameText.visibility = View.VISIBLE
            previewImage.visibility = View.GONE
        }

        // bind downloadIcon
        downloadIcon.visibility = if (data.mIsLoading || MaterialCacheUtil.isMaterialCached(data.mMaterialDetail) || data.mMaterialDetail == null) View.GONE else View.VISIBLE

        // bind check
        borderView.visibility = if (data.mIsCurValue) View.VISIBLE else View.GONE

        // bind collect
        collectIcon.visibility = if (data.mIsCollect) View.VISIBLE else View.INVISIBLE

        // bind stateView
        stateView.visibility = if (data.mIsLoading) View.VISIBLE else View.INVISIBLE

        // bind sound
        soundIcon.visibility = if (data.isContainSound()) View.VISIBLE else View.GONE
    }
}
