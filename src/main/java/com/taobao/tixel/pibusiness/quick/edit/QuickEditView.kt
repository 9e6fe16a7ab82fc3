/*
 * Builds the quick-edit overlay as a FrameLayout holding three parts: a gradient title bar with a
 * close icon and an enhance toggle, a music marquee placed on the activity window, and a hidden
 * safe-area image. init sets these up in that order. The marquee reports add and close clicks to
 * this view, which passes them to the Callback given at construction. Static companion getters let
 * Java code reach the title and safe-area views.
 */
package com.taobao.tixel.pibusiness.quick.edit

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.style.ViewUtils
import com.taobao.tixel.piuikit.common.CommonTitleView
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.widget.MarqueeView

class QuickEditView(context: Context, val mCallback: Callback) : FrameLayout(context), MarqueeView.MarqueeCallback {

    private val titleView = CommonTitleView(context)

    /**
     * Enhance toggle: white single-line text with an icon above it, later placed inside the title
     * bar.
     */
    private val enhanceView = UiViewFactory.createSingleLineTextView(context, Color.WHITE, 10)
    private val marqueeView = MarqueeView(context, AppResources.DrawableRes.ic_music_small, AppResources.DrawableRes.icon_album_close, this)

    private val safeAreaView = UiViewFactory.createImageView(context, AppResources.DrawableRes.nd_safe_area)

    init {
        initView()
    }

    private fun initTitleBar() {

        titleView.let {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dp60))
            it.setBackgroundColor(Color.TRANSPARENT)
            // The gradient runs from CC000000 at the top to transparent at the bottom, and it
            // replaces the plain transparent color set on the line before.
            it.setBackground(DrawableFactory.createRoundedGradientTopBottom(intArrayOf(UiStyles.colorHexCC000000, Color.TRANSPARENT), Color.TRANSPARENT))
            it.setLeftIcon(AppResources.DrawableRes.qinpai_ic_close)
            it.setLeftIconSize(UiStyles.dimen28dp, UiStyles.dimen28dp)
        }
        titleView.setTitleListener(
                QuickEditTitleListener(this)
        )

        enhanceView.gravity = Gravity.CENTER
        enhanceView.text = ResourceUtils.getString(AppResources.StringRes.pic_enhance)
        enhanceView.compoundDrawablePadding = UiStyles.dimen4dp
        // setCompoundDrawables uses the drawable's own bounds, so an 18dp square is set here;
        // without bounds the icon would draw at zero size.
        val drawable = ContextCompat.getDrawable(enhanceView.context, AppResources.DrawableRes.pic_enhance_on)?.also {
            it.setBounds(0, 0, UiStyles.dimen18dp, UiStyles.dimen18dp)
        }
        enhanceView.setCompoundDrawables(null, drawable, null, null)

        enhanceView.setOnClickListener(QuickEditBackListener(this))
        titleView.addView(enhanceView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
            it.gravity = Gravity.RIGHT
            it.rightMargin = UiStyles.dp12
            it.topMargin = UiStyles.dp12
        })

    }

    /**
     * Adds the marquee to the activity's decor view rather than to this view. The context must
     * therefore be an Activity whose decor view is a FrameLayout, or the casts throw. The top
     * margin is 12dp plus the status bar height.
     */
    private fun attachMarqueeView() {
        (context as Activity).window.decorView.let { it as FrameLayout }.let {
            val w = LayoutParams(LayoutParams.WRAP_CONTENT, UiStyles.dp30)
            w.gravity = Gravity.CENTER_HORIZONTAL
            w.topMargin = UiStyles.dp12 + ViewUtils.getStatusBarHeight(it.context)
            it.addView(marqueeView, w)
        }
    }

    private fun initSafeAreaView() {
        // Height is 0.55 of the screen width, and the top margin puts the image's bottom at
        // width*16/9. For a width of 1080, the image is 594 tall with a top margin of 1920 - 594 =
        // 1326.
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, (UiStyles.screenWidth * 0.55).toInt())
        val topMargin11 = (UiStyles.screenWidth * 16 / 9 - (UiStyles.screenWidth * 0.55).toInt()).toInt()
        lp.topMargin = topMargin11
        addView(safeAreaView, lp)
        // Starts hidden; callers can reach it through getSafeAreaView.
        safeAreaView.visibility = View.GONE
    }

    private fun initView() {
        initTitleBar()
        attachMarqueeView()
        initSafeAreaView()
    }

    fun setMarqueeText(text: String?) {
        // A null text leaves the marquee as it is.
        if (text != null) {
            marqueeView.startMarquee(text)
        }
    }

    fun startMarquee() {
        marqueeView.stopMarquee()
    }

    override fun onMusicAddClick() {
        mCallback.onMusicAddClick()
    }

    override fun onCloseClick() {
        mCallback.onCloseClick()
    }

    interface Callback : MarqueeView.MarqueeCallback {
        fun onCloseClick3()

    }

    fun bringTitleToFront() {
        titleView.bringToFront()
    }

    fun getMarqueeView(): View {
        return marqueeView
    }

    /**
     * Swaps the enhance icon between on and off, again with explicit 18dp bounds.
     */
    fun setEnhanceView(isEnhance: Boolean) {

        val drawable = ContextCompat.getDrawable(context, if (isEnhance) AppResources.DrawableRes.pic_enhance_on else AppResources.DrawableRes.pic_enhance_off)?.also {
            it.setBounds(0, 0, UiStyles.dimen18dp, UiStyles.dimen18dp)
        }
        enhanceView.setCompoundDrawables(null, drawable, null, null)
    }

    fun hideEnhanceView() {
        enhanceView.visibility = View.GONE
    }

    companion object {
        @JvmStatic
        fun getTitleView(view: QuickEditView): CommonTitleView {
            return view.titleView
        }

        @JvmStatic
        fun getSafeAreaView(view: QuickEditView): ImageView {
            return view.safeAreaView
        }

    }
}
