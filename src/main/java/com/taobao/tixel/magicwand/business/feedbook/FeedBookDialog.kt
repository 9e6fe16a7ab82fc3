/*
 * Shows a centered, fixed-width modal card with a title, a close icon, a divider, caller-supplied
 * rule text and two stacked buttons at the bottom. The init block sizes the window and then builds
 * every child view in code, directly inside the window's decor view, so no layout resource is
 * involved. The confirm button calls the supplied listener and then dismisses; the close icon and
 * the cancel button only dismiss. setTitleText works only after construction, since titleView is
 * assigned during init.
 */
package com.taobao.tixel.magicwand.business.feedbook

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.constdef.UIConst.SCREEN_WIDTH
import com.taobao.tixel.magicwand.common.constdef.UIConst.color_353638
import com.taobao.tixel.magicwand.common.constdef.UIConst.color_FB393F
import com.taobao.tixel.magicwand.common.constdef.UIConst.dp100
import com.taobao.tixel.magicwand.common.constdef.UIConst.dp12
import com.taobao.tixel.magicwand.common.constdef.UIConst.dp16
import com.taobao.tixel.magicwand.common.constdef.UIConst.dp160
import com.taobao.tixel.magicwand.common.constdef.UIConst.dp20
import com.taobao.tixel.magicwand.common.constdef.UIConst.dp4
import com.taobao.tixel.magicwand.common.constdef.UIConst.dp40
import com.taobao.tixel.magicwand.common.constdef.UIConst.dp44
import com.taobao.tixel.magicwand.common.constdef.UIConst.dp5
import com.taobao.tixel.magicwand.common.constdef.UIConst.dp70
import com.taobao.tixel.magicwand.common.constdef.UIConst.dp74
import com.taobao.tixel.magicwand.common.constdef.UIConst.dp8
import com.taobao.tixel.magicwand.common.constdef.UIConst.percent_30_white
import com.taobao.tixel.magicwand.common.constdef.UIConst.percent_70_white
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.util.ui.DrawableBgUtil.getFullRectBg

class FeedBookDialog(context: Context, val ruleText: String, val listener: () -> Unit) : Dialog(context,R.style.DialogTransparentTheme){

    /**
     * Assigned in initView while the constructor runs, so setTitleText can reach it once the
     * constructor has returned.
     */
    private lateinit var titleView: TextView


    init {
        window?.apply {
            // requestFeature must be called before any content is added to the window, which is
            // why it comes before initView.
            requestFeature(Window.FEATURE_NO_TITLE)
            val params = attributes
            // Leaves a dp40 gap on each side of the screen; for example, a 1080 px screen with
            // dp40 at 120 px gives a width of 840 px.
            params.width = SCREEN_WIDTH - dp40 * 2
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            attributes = params

            // The decor view itself becomes the card: its background and padding are replaced and
            // children are added to it. The cast relies on the decor view being a FrameLayout and
            // throws otherwise.
            initView(decorView as FrameLayout)

        }
    }



    /**
     * Positions children by FrameLayout margins rather than a linear flow: the title sits at dp20,
     * the divider at dp70 and the rule text from dp100. The rule text's dp160 bottom margin
     * reserves room for the two buttons pinned to the bottom.
     */
    private fun initView(parent: FrameLayout) {

        parent.apply {
            background = getFullRectBg(Color.BLACK, dp8)
            setPadding(dp16, dp12, dp16, dp12)

            titleView = TextView(context).apply {
                // Any text set later through setTitleText replaces this whole string, including
                // the appended characters.
                text = ResourceUtil.getString(R.string.feedback_ticket_title) +"\uD83E\uDDE7"
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            }
            parent.addView(titleView, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dp20
            })


            val ivClose = ImageView(context).apply {
                setImageResource(R.drawable.icon_close_gray)
                scaleType = ImageView.ScaleType.CENTER
                setOnClickListener {
                    dismiss()
                }
            }

            parent.addView(ivClose, FrameLayout.LayoutParams(dp20, dp20).apply {
                gravity = Gravity.RIGHT
                topMargin = dp4
                rightMargin = dp4
            })

            val ivLine = View(context).apply {
                setBackgroundColor(percent_30_white)
            }
            // A 1 px tall line that spans the card width minus the dp12 margins on each side.
            parent.addView(ivLine, FrameLayout.LayoutParams(MATCH_PARENT, 1).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dp70
                leftMargin = dp12
                rightMargin = dp12
            })

            val tvRule = TextView(context).apply {
                text = ruleText
                setTextColor(percent_70_white)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                setLineSpacing(0f, 1.2f)
            }

            parent.addView(tvRule, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dp100
                    bottomMargin = dp160
                    leftMargin = dp12
                    rightMargin = dp12
                }
            )

            val tvGotoBtn = TextView(context).apply {
                text = ResourceUtil.getString(R.string.goto_feedback)
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                background = getFullRectBg(color_FB393F, dp5)
                setOnClickListener {
                    // The listener runs before dismiss, so it executes while the dialog is still
                    // showing.
                    listener()
                    dismiss()
                }
            }
            parent.addView(tvGotoBtn, FrameLayout.LayoutParams(MATCH_PARENT, dp44).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                // Below this button, the cancel button takes dp44 plus its dp12 margin, which is
                // dp56, leaving a dp18 gap between the two buttons.
                bottomMargin = dp74
                leftMargin = dp12
                rightMargin = dp12
            })

            val tvCancel = TextView(context).apply {
                text = ResourceUtil.getString(R.string.next_time)
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                background = getFullRectBg(color_353638, dp5)
                setOnClickListener {
                    dismiss()
                }
            }
            parent.addView(tvCancel, FrameLayout.LayoutParams(MATCH_PARENT, dp44).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                leftMargin = dp12
                rightMargin = dp12
                bottomMargin = dp12
            })

        }







    }

    /**
     * Works only after init has assigned titleView.
     */
    fun setTitleText(text: String) {
        titleView.text = text
    }



}
