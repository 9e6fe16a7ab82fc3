/*
 * Shows one image full screen: a FrameLayout stacks a Glide-loaded image, a CommonPreviewTitle
 * across the top and an import button row along the bottom. The constructor builds all three
 * through initViews from its init block. Selection state lives in the title view. setImportButton
 * recolors the button and turns its clickability on or off to match that state. A click on the
 * button goes to an ImportClickListener built with this view, which can read the listener passed
 * to the constructor through the companion's getCallback.
 */
package com.taobao.tixel.pibusiness.preview.image

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.preview.CommonPreviewTitle
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

class ImagePreviewView(
    context: Context,
    imagePath: String,
    isSelected: Boolean,
    showImport: Boolean,
    private val callback: CommonPreviewTitle.Listener
) :
    FrameLayout(context) {

    /**
     * Assigned in addImportButton; setImportButton would throw if it ran before that.
     */
    private lateinit var mImportButton: TextView
    private lateinit var mImageView: ImageView
    /**
     * Null until addTitleView runs; isSelected force-unwraps it and throws before then.
     */
    private var titleView: CommonPreviewTitle? = null

    /**
     * The image is added first so that, in the FrameLayout's drawing order, the title and the
     * button row are drawn above it.
     */
    private fun initViews(imagePath: String, isSelected: Boolean, callback: CommonPreviewTitle.Listener) {
        addImageView(imagePath)
        addTitleView(isSelected, callback)
        addImportButton()
        // This must run after addImportButton. setOnClickListener makes the button clickable, and
        // this call sets it to match the initial selection.
        setImportButton(isSelected)
    }

    private fun addTitleView(isSelected: Boolean, callback: CommonPreviewTitle.Listener) {
        titleView =
            CommonPreviewTitle(
                context,
                isSelected,
                callback
            )
        // The title is a full-width strip 50dp tall pinned to the top of the frame.
        addView(titleView, FrameLayout.LayoutParams.MATCH_PARENT, UiStyles.dimen50dp)
    }

    private fun addImportButton() {
        val layout = RelativeLayout(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dimen50dp)
        params.gravity = Gravity.BOTTOM
        params.bottomMargin = UiStyles.dp20
        addView(layout, params)

        mImportButton = UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 14)
        // The label defaults to the finish-selection string and switches to the add string only
        // when ProjectParams.getOriginTemplate() returns 3.
        var textResId = R.string.album_select_finish
        if (ProjectParams.getOriginTemplate() == 3) {
            textResId = R.string.add
        }
        mImportButton.text = resources.getString(textResId)
        mImportButton.gravity = Gravity.CENTER
        // The button is a fixed 80dp by 29dp box, aligned to the right and vertically centered in
        // the 50dp row.
        val importLp = RelativeLayout.LayoutParams(UiStyles.dimen80dp, UiStyles.dimen29dp)
        importLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        importLp.addRule(RelativeLayout.CENTER_VERTICAL)
        // params was already passed to addView, but the same object is still the row's layout
        // params, so these 20dp side margins take effect at the next layout.
        params.leftMargin = UiStyles.dp20
        params.rightMargin = params.leftMargin
        layout.addView(mImportButton, importLp)

        mImportButton.setOnClickListener(ImportClickListener(this))
    }

    /**
     * The load is asynchronous, so the view can be empty until Glide delivers the image.
     */
    private fun addImageView(imagePath: String) {
        mImageView = ImageView(context)
        mImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(mImageView).load(imagePath).into(mImageView)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        // A top margin of 44dp + 20dp and a bottom margin of 72dp keep the image clear of the 50dp
        // title and of the 50dp row, which sits 20dp above the bottom.
        layoutParams.topMargin = UiStyles.dimen44dp + UiStyles.dp20
        layoutParams.bottomMargin = UiStyles.dimen72dp
        addView(mImageView, layoutParams)
    }

    /**
     * A null path is ignored and the current image stays; any other path replaces it through
     * Glide.
     */
    fun setImagePath(path: String?) {
        if (path != null) {
            Glide.with(context).load(path).into(mImageView)
        }
    }

    /**
     * Overrides View's own selected flag with the state held by the title view.
     */
    override fun isSelected(): Boolean {
        return titleView!!.getIsSelected()
    }

    /**
     * When enabled, the button gets a clickable rounded drawable in the theme color; when
     * disabled, it gets a solid rounded fill in UiStyles.colorHex7A7F95. Clickability is set last
     * to match.
     */
    fun setImportButton(enable: Boolean) {
        val bottomColor = UiStyles.colorHex7A7F95
        val upColor = if (enable) ConfigRegistry.getInstance().getThemeColor() else bottomColor
        val drawable = if (enable) DrawableFactory.getClickableRoundRectDrawable(
            UiStyles.dimen14dp,
            upColor
        ) else DrawableFactory.createSolidRoundedGradient(
            upColor,
            UiStyles.dimen14dp
        )
        mImportButton.background = drawable
        mImportButton.isClickable = enable
    }

    /**
     * Kotlin runs initializers in textual order, so titleView's null initializer runs before this
     * block. Moving init above the properties would reset titleView to null after initViews had
     * set it.
     */
    init {
        initViews(imagePath, isSelected, callback)
    }

    /** What the Java import click listener of this package reaches on its view. */
    companion object {
        @JvmStatic
        fun getCallback(view: ImagePreviewView) = view.callback
    }
}
