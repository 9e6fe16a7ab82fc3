/*
 * Full-screen preview layout: a ViewPager of images with a top bar and a round button at the
 * bottom. The top bar holds a back label and a "current/total" counter. The pager is added first,
 * so the top bar and button draw over it. The presenter supplies the pager adapter and the
 * Callback. It also updates the counter through updatePageIndex and setCurrentPos.
 */
package com.taobao.tixel.pibusiness.shoothigh.imagepreview

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.CommonViewPager
import com.taobao.tixel.piuikit.common.UiViewFactory

class CreatorImagePreviewView(
    context: Context,
    imageCount: Int,
    pagerAdapter: PagerAdapter,
    callback: Callback
) : FrameLayout(
    context
) {
    /**
     * This is the last known image count, used as the denominator whenever setCurrentPos rewrites
     * the counter.
     */
    private var mImageCount = 0
    private lateinit var viewPager: CommonViewPager
    private val pagerAdapter: PagerAdapter
    val callback: Callback
    private val pageIndexText: TextView


    interface Callback {
        fun onBackClick()
        fun onDeleteClick()
    }

    init {
        mImageCount = imageCount
        this.pagerAdapter = pagerAdapter
        this.callback = callback
        // The counter is created before initView because addTopBar adds it to the top bar.
        pageIndexText = UiViewFactory.instance.createSingleLineTextView(context, Color.WHITE, 14)
        initView()
    }

    private fun addViewPager() {
        viewPager = CommonViewPager(getContext())
        viewPager.setAdapter(pagerAdapter)
        // This keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3)
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        addView(viewPager, lp)
    }

    private fun addTopBar() {
        val topBar = FrameLayout(getContext())
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            UiStyles.dimen48dp
        )
        lp.gravity = Gravity.TOP
        // This paints the whole preview view black, not just the top bar.
        setBackgroundColor(Color.BLACK)
        addView(topBar, lp)
        val backText = UiViewFactory.instance.createSingleLineTextView(getContext(), Color.WHITE, 16)
        backText.setText("返回拍摄")
        backText.setCompoundDrawablePadding(UiStyles.dp2)
        backText.setCompoundDrawablesWithIntrinsicBounds(
            backText.getResources().getDrawable(AppResources.drawable.icon_back_white), null, null, null
        )
        // The listener receives this view, which exposes callback publicly.
        backText.setOnClickListener(ImagePreviewDeleteListener(this))
        val backLp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        backLp.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        backLp.leftMargin = UiStyles.dp12
        topBar.addView(backText, backLp)
        // The counter sits in a dark rounded pill, centred in the 48dp top bar.
        pageIndexText.setBackground(
            DrawableFactory.createSolidRoundedGradient(
                UiStyles.colorHex242424,
                UiStyles.dimen14dp
            )
        )
        pageIndexText.setPadding(UiStyles.dimen7dp, UiStyles.dp2, UiStyles.dimen7dp, UiStyles.dp2)
        val pageLp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            UiStyles.dp24
        )
        pageLp.gravity = Gravity.CENTER
        topBar.addView(pageIndexText, pageLp)
    }

    private fun addDeleteButton() {
        val button = FrameLayout(getContext())
        // A 24dp corner radius on a 48dp square makes the button circular.
        button.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex333333, UiStyles.dp24))
        button.setOnClickListener(ImagePreviewCloseListener(this))
        val deleteImage = ImageView(getContext())
        deleteImage.setImageResource(AppResources.drawable.icon_image_preview_delete)
        val imgLp = LayoutParams(
            UiStyles.dimen17dp,
            UiStyles.dimen17dp
        )
        imgLp.gravity = Gravity.CENTER
        button.addView(deleteImage, imgLp)
        val buttonLp = LayoutParams(
            UiStyles.dimen48dp,
            UiStyles.dimen48dp
        )
        buttonLp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        buttonLp.bottomMargin = UiStyles.dimen14dp
        addView(button, buttonLp)
    }

    private fun initView() {
        addViewPager()
        addTopBar()
        addDeleteButton()
    }

    /**
     * The stored count is reused by setCurrentPos. For example, index 1 with 5 images shows "2/5".
     */
    fun updatePageIndex(currentIndex: Int, imageCount: Int) {
        mImageCount = imageCount
        pageIndexText.setText((currentIndex + 1).toString() + "/" + mImageCount)
    }

    fun setPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        viewPager.setOnPageChangeListener(listener)
    }

    /**
     * The counter uses the count from the last updatePageIndex or the constructor. The pager
     * scrolls to the page with animation.
     */
    fun setCurrentPos(currentPos: Int) {
        pageIndexText.setText((currentPos + 1).toString() + "/" + mImageCount)
        viewPager.setCurrentItem(currentPos, true)
    }
}
