/*
 * Builds a full-screen image viewer with a paging image pager, a page-count badge, a top bar with
 * a back button, a segmented page indicator and, when editable, edit and delete pills. The
 * constructor creates every child once through initView, and the order they are added sets how
 * they stack. Taps are forwarded to the ImagePlayCallback. The host keeps the view in step by
 * calling updatePosition when the image count changes and setCurrentPos to move the pager,
 * indicator and badge together. Page turns are slowed by swapping in ScrollerWithDuration, and a
 * music marquee is attached to the activity window when remote config allows it.
 */
package com.taobao.tixel.pibusiness.publish.imageplay

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.ScreenUtils
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.CommonViewPager
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.widget.MarqueeView

/**
 * The host passes in imageCount, the adapter and the callback, and they stay fixed for the view's
 * life; editable decides whether the edit and delete pills are created at all.
 */
class ImagePlayView(
    context: Context,
    imageCount: Int,
    private val mMusicInfo: MusicInfo?,
    private val mPagerAdapter: PagerAdapter,
    private val editable: Boolean,
    private val mCallback: ImagePlayCallback) : FrameLayout(context) {
    private lateinit var mViewPager: CommonViewPager
    private lateinit var mIndicatorView: LineIndicatorView
    /**
     * Holds the total shown in the badge; updatePosition changes it and setCurrentPos reads it.
     */
    private var mImageCount = imageCount
    /**
     * Created eagerly but attached only if the remote config check in addTopBar passes; it
     * receives mCallback as its MarqueeCallback.
     */
    private val marqueeView = MarqueeView(context, AppResources.DrawableRes2.ic_music_small,
        AppResources.DrawableRes2.icon_album_close, mCallback)
    /**
     * Shows "current/total" and stays empty until updatePosition or setCurrentPos first sets its
     * text.
     */
    private var pageText =
        UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 14)
    /**
     * Stays null when not editable, so the safe calls in updatePosition do nothing in that case.
     */
    private var mDeleteButton: View? = null
    /**
     * Declared after the property initializers, so marqueeView and pageText already exist when
     * initView uses them.
     */
    init {
        initView()
    }

    /**
     * Extends MarqueeCallback so a single object handles both the viewer's buttons and the
     * marquee's events.
     */
    interface ImagePlayCallback : MarqueeView.MarqueeCallback {
        fun onBackClick()
        fun onEditClick()
        fun onDeleteClick()
    }

    /**
     * Wired to the edit pill.
     */
    internal class PlayViewClickListener(val view: ImagePlayView) : View.OnClickListener {

        override fun onClick(v: View) {
            view.mCallback.onEditClick()
        }
    }

    /**
     * Wired to the delete pill.
     */
    internal class PlayViewSecondClickListener(val view: ImagePlayView) : View.OnClickListener {

        override fun onClick(v: View) {
            view.mCallback.onDeleteClick()
        }
    }

    /**
     * Wired to the back arrow in the top bar.
     */
    internal class PlayViewThirdClickListener(val view: ImagePlayView) : View.OnClickListener {

        override fun onClick(v: View) {
            view.mCallback.onBackClick()
        }
    }

    /**
     * Returns an unattached pill with a 13dp icon and a label on a rounded translucent background;
     * the caller adds the click listener and layout params.
     */
    private fun createActionButton(iconRes: Int, text: String): View {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.HORIZONTAL

        val icon = ImageView(context)
        icon.setImageResource(iconRes)

        val textView = UiViewFactory.impl
            .createTextView(context, Color.WHITE, 14)
        textView.text = text

        val layoutParams = LinearLayout.LayoutParams(
            UiStyles.dimen13dp, UiStyles.dimen13dp)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        linearLayout.addView(icon, layoutParams)

        val textLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        textLayoutParams.leftMargin = UiStyles.dimen7dp
        textLayoutParams.gravity = Gravity.CENTER_VERTICAL
        linearLayout.addView(textView, textLayoutParams)
        linearLayout.background = DrawableFactory.createSolidRoundedGradient(
            UiStyles.colorHex26FFFFFF, UiStyles.dimen17dp
        )
        linearLayout.setPadding(
            UiStyles.dimen14dp, UiStyles.dimen7dp,
            UiStyles.dimen14dp, UiStyles.dimen7dp
        )
        return linearLayout
    }

    /**
     * Pinned top-right, 80dp down; because it is added after the pager, it draws over the images.
     */
    private fun addPageText() {
        pageText.background = DrawableFactory.createSolidRoundedGradient(
            UiStyles.colorHex242424, UiStyles.dimen14dp
        )
        pageText.setPadding(
            UiStyles.dimen7dp, UiStyles.dp2, UiStyles.dimen7dp, UiStyles.dp2
        )
        val layoutParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, UiStyles.dp24)
        layoutParams.topMargin = UiStyles.dimen80dp
        layoutParams.rightMargin = UiStyles.dimen16dp
        layoutParams.gravity = Gravity.TOP or Gravity.RIGHT
        addView(pageText, layoutParams)
    }

    private fun addTopBar() {
        val topBar = FrameLayout(context)
        val layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT,
                UiStyles.dimen48dp)
        layoutParams.gravity = Gravity.TOP
        // This colours the whole ImagePlayView black, not the top bar, which has no background of
        // its own.
        setBackgroundColor(Color.BLACK)
        addView(topBar, layoutParams)
        val back = ImageView(context)
        back.setImageResource(AppResources.DrawableRes2.icon_back_white)
        back.setOnClickListener(PlayViewThirdClickListener(this))
        val backLayoutParams = LayoutParams(UiStyles.dimen26dp, UiStyles.dimen26dp)
        backLayoutParams.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        backLayoutParams.leftMargin = UiStyles.dp12
        topBar.addView(back, backLayoutParams)
        if (RemoteConfig2.isArticleMusicEntryShow()) {
            // The music marquee is placed on the activity's decor view, below the status bar.
            val window = (context as Activity).window
            // The context must be an Activity and its decor view a FrameLayout, otherwise these
            // casts throw.
            val decorView = window.decorView as FrameLayout
            val musicScroll = LayoutParams(LayoutParams.WRAP_CONTENT, UiStyles.dp30)
            musicScroll.gravity = Gravity.CENTER_HORIZONTAL
            // For example, if dp12 is 36 px and the status bar is 72 px, the marquee sits 108 px
            // from the window top.
            musicScroll.topMargin = UiStyles.dp12 + ScreenUtils.getStatusBarHeight(decorView.context)
            decorView.addView(marqueeView, musicScroll)
            val props = HashMap<String, String>()
            // The "audio" flag is "1" when music info was supplied and "0" otherwise; the event
            // fires once per construction while the config is on.
            val showAudio = when {
                mMusicInfo != null -> "1"
                else -> "0"
            }
            props["audio"] = showAudio
            TrackUtils.sendPageClickSimple("DarkContentView", "audio_show", props)
        }
    }

    /**
     * Runs first, so the pager sits at the bottom of the stacking order; replaceScroller is called
     * last because it needs mViewPager assigned.
     */
    private fun addViewPager() {
        mViewPager = CommonViewPager(context)
        mViewPager.adapter = mPagerAdapter
        // Keeps up to three pages on each side of the current one built and attached.
        mViewPager.offscreenPageLimit = 3
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        layoutParams.topMargin = UiStyles.dimen42dp
        addView(mViewPager, layoutParams)
        replaceScroller()
    }

    /**
     * Adds a 110dp black strip along the bottom with a 4dp indicator near its top; the indicator
     * is hidden when there is only one image.
     */
    private fun addIndicator() {
        val indicatorLayout = FrameLayout(context)
        indicatorLayout.setBackgroundColor(Color.BLACK)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dimen110dp)
        layoutParams.gravity = Gravity.BOTTOM
        addView(indicatorLayout, layoutParams)
        mIndicatorView = LineIndicatorView(context, mImageCount)
        val layoutParams2 = LayoutParams(LayoutParams.MATCH_PARENT,
            UiStyles.dimen4dp)
        layoutParams2.gravity = Gravity.TOP
        layoutParams2.topMargin = UiStyles.dp2
        indicatorLayout.addView(mIndicatorView, layoutParams2)
        mIndicatorView.visibility = if (mImageCount == 1) View.GONE else View.VISIBLE
    }

    /**
     * Both pills sit 40dp in from their side and 14dp above the bottom, drawn over the indicator
     * strip because they are added after it.
     */
    private fun addEditAndDeleteButtons() {
        if (!editable)
            return
        val edit = createActionButton(AppResources.DrawableRes2.icon_qp_image_edit, "编辑")
        edit.setOnClickListener(PlayViewClickListener(this))
        val editLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,
            UiStyles.dimen34dp)
        editLayoutParams.gravity = Gravity.BOTTOM or Gravity.LEFT
        editLayoutParams.leftMargin = UiStyles.dimen40dp
        editLayoutParams.bottomMargin = UiStyles.dimen14dp
        addView(edit, editLayoutParams)

        val delete = createActionButton(AppResources.DrawableRes2.icon_qp_image_delete, "删除")
        delete.setOnClickListener(PlayViewSecondClickListener(this))
        // Kept so updatePosition can disable deletion when only one image is left.
        mDeleteButton = delete
        val deleteLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT,
            UiStyles.dimen34dp)
        deleteLayoutParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
        deleteLayoutParams.rightMargin = UiStyles.dimen40dp
        deleteLayoutParams.bottomMargin = UiStyles.dimen14dp
        addView(delete, deleteLayoutParams)
    }

    // Swaps the ViewPager's private scroller for one with a longer fixed duration.
    private fun replaceScroller() {
        try {
            // Reads ViewPager's private field by reflection; if the lookup or assignment throws,
            // the error is printed and the pager keeps its default scroller.
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true

            val context = mViewPager.context
            val scroller = ScrollerWithDuration(context, null)
            // 1500 ms replaces ScrollerWithDuration's default 1200 and applies to every scroll
            // started through this scroller, whatever duration the pager asks for.
            scroller.setDuration(1500)
            mScroller.set(mViewPager, scroller)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The call order is the z-order, with each later child drawn above the earlier ones.
     */
    private fun initView() {
        addViewPager()
        addPageText()
        addTopBar()
        addIndicator()
        addEditAndDeleteButtons()
    }

    /**
     * A null text is ignored and leaves the marquee as it was.
     */
    fun setMarqueeText(txt: String?) {
        txt?.let { marqueeView.startMarquee(it) }
    }

    /**
     * oldSize is treated as the zero-based current index, so oldSize 2 with cardSize 5 shows
     * "3/5". A cardSize of 1 hides the indicator and greys out the delete pill at half alpha. The
     * pager and the indicator's selection are not moved here.
     */
    fun updatePosition(oldSize: Int, cardSize: Int) {
        mImageCount = cardSize
        pageText.text = (oldSize + 1).toString() + "/" + mImageCount
        mIndicatorView.setCount(cardSize)
        mIndicatorView.visibility = if (cardSize == 1) View.GONE else View.VISIBLE
        mDeleteButton?.isEnabled = cardSize > 1
        mDeleteButton?.alpha = if (cardSize > 1) 1f else 0.5f
    }

    fun startMarquee() {
        marqueeView.stopMarquee()
    }

    /**
     * Uses the total last set by updatePosition; for example, position 0 with four images shows
     * "1/4" and then smooth-scrolls to page 0.
     */
    fun setCurrentPos(position: Int) {
        Log.i("ImagePlay", "setCurrentPos $position")
        mIndicatorView.setCurrentPos(position)
        pageText.text = (position + 1).toString() + "/" + mImageCount
        mViewPager.setCurrentItem(position, true)
    }

    /**
     * Replaces any listener set earlier, and passing null clears it.
     */
    fun setPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        mViewPager.setOnPageChangeListener(listener)
    }
}
