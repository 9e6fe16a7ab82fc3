/*
 * A bar with a left icon and a single-line label that switches between an idle state showing the
 * add-music string and a scrolling marquee state showing a given text. The constructor adds the
 * children, schedules the background and calls stopMarquee, so a new view starts idle.
 * startMarquee and stopMarquee each rewrite the same label, right icon and right panel properties,
 * so either can be called repeatedly and in any order.
 */
package com.taobao.tixel.piuikit.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.style.ViewUtils
import com.taobao.tixel.piuikit.UiResources
import com.taobao.tixel.piuikit.common.UiViewFactory

class MarqueeView(
    context: Context, @DrawableRes leftIconId: Int, @DrawableRes rightIconId: Int,
    val mCallback: MarqueeCallback?
) : FrameLayout(context) {

    /**
     * Declared above the init block: Kotlin runs property initializers and init blocks in source
     * order, so these four views must exist before initView adds them.
     */
    private val leftIcon: ImageView =
        UiViewFactory.createImageView(context, leftIconId)

    private val mTextView: TextView =
        UiViewFactory.createSingleLineTextView(context, Color.WHITE, 13)
    private val rightIcon: ImageView =
        UiViewFactory.createImageView(context, rightIconId)

    private val rightPanel: View = UiViewFactory.createMaskView(context)

    init {
        initView()
    }

    /**
     * Declared after init, so this initializer runs after initView and sets false again, matching
     * the idle state stopMarquee left.
     */
    private var marqueeActive = false

    private fun initView() {

        addLeftIcon()
        addTextView()
        addRightIcon()
        addRightPanel()
        // Posted so the gradient is built after the first layout, when height is known; the radii
        // list top-left, top-right, bottom-right, bottom-left pairs, so only the bottom corners
        // round, e.g. a 64px-high bar gets 32px radii.
        post { background = LayerDrawableBuilder().start().gradient(intArrayOf(0xFFE24674.toInt(), 0xffE8892F.toInt())).customShape(
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(
                    0F, 0F,
                    0F, 0F,
                    height / 2F, height / 2F,
                    height / 2F, height / 2F
                )
            }
        ).build() }

        stopMarquee()
    }

    private fun addRightPanel() {
        // A 1dp-wide strip, inset 8dp top and bottom and 30dp from the right edge, hidden until
        // startMarquee.
        addView(rightPanel, LayoutParams(UiStyles.dimen1dp, LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            rightMargin = UiStyles.dp30
            topMargin = UiStyles.dp8
            bottomMargin = UiStyles.dp8
        })
        rightPanel.visibility = View.GONE
    }


    private fun addTextView() {
        mTextView.apply {
            text = ResourceUtils.getString(UiResources.StringResources.add_music)
            addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = UiStyles.dp30
                rightMargin = UiStyles.dimen16dp
            })
            setOnClickListener(MarqueeSecondClickListener(this@MarqueeView))
        }
    }


    private fun addLeftIcon() {
        leftIcon.apply {
            addView(this, LayoutParams(UiStyles.dp12, UiStyles.dp12).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = UiStyles.dp12
            })
        }
    }

    private fun addRightIcon() {
        rightIcon.apply {
            addView(this, LayoutParams(UiStyles.dimen10dp, UiStyles.dimen10dp).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                rightMargin = UiStyles.dp12
            })
            // Widens the tappable area of the 10dp icon by 16dp; the icon stays hidden until
            // startMarquee.
            ViewUtils.expandViewTouchDelegate(rightIcon, UiStyles.dimen16dp)
            setOnClickListener(MarqueeFirstClickListener(this@MarqueeView))
            visibility = View.GONE
        }
    }


    fun startMarquee(text: String) {
        marqueeActive = true
        rightIcon.visibility = View.VISIBLE
        rightPanel.visibility = View.VISIBLE
        mTextView.apply {
            // Five U+3000 spaces pad the end so the scrolling text has a gap before it repeats.
            this.text  = "$text\u3000\u3000\u3000\u3000\u3000"
            isFocusable = true
            isFocusableInTouchMode = true
            ellipsize = TextUtils.TruncateAt.MARQUEE
            marqueeRepeatLimit = -1
            // A single-line TextView only runs its marquee while selected; a repeat limit of -1
            // scrolls forever.
            isSelected = true

            (layoutParams as LayoutParams).apply {
                // A fixed width is needed because the marquee scrolls only when text is wider than
                // the view; the cast holds because addTextView gave the label FrameLayout params.
                rightMargin = UiStyles.marqueeRightMargin
                width = UiStyles.marqueeWidth
            }
        }

    }

    fun stopMarquee() {
        marqueeActive = false
        rightIcon.visibility = View.GONE
        rightPanel.visibility = View.GONE
        mTextView.apply {
            text  = ResourceUtils.getString(UiResources.StringResources.add_music)
            isFocusable = false
            isFocusableInTouchMode = false
            // Back to WRAP_CONTENT width and START ellipsizing, so a long label is cut at its
            // start instead of scrolled.
            ellipsize = TextUtils.TruncateAt.START
            isSelected = false
            (layoutParams as LayoutParams).apply {
                rightMargin = UiStyles.dimen16dp
                width = LayoutParams.WRAP_CONTENT
            }
        }
    }

    interface MarqueeCallback {
        fun onCloseClick()
        fun onMusicAddClick()
    }
}
