/*
 * Builds the works page frame: a login prompt and a vertical container stacked in one FrameLayout,
 * with only one of them visible depending on whether the login session is valid. The container
 * starts with a dismissible notification-permission tip bar, and the presenter appends its content
 * below it through addPublishedView. Every view is created from init, so the lateinit fields are
 * set before any public method can run. refresh re-checks the session, and the show and hide tip
 * methods only toggle the bar's visibility.
 */
package com.taobao.tixel.magicwand.business.main.me.works

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.magicwand.common.view.widget.UnloginView
import com.taobao.tixel.util.drawable.DrawableUtils

class MainMeWorksView(context: Context) : FrameLayout(context) {

    /**
     * Always holds a LinearLayout, which addPublishedView relies on for its cast.
     */
    private lateinit var mPublishedContainer : View
    private lateinit var mUnLoginView : View
    private lateinit var mNotificationTipsView : View

    init {
        initView()
    }

    /**
     * Changes visibility only; both children stay attached, so switching back needs no rebuild.
     */
    private fun updateLoginState() {
        if (!Login.checkSessionValid()) {
            mUnLoginView.visibility = View.VISIBLE
            mPublishedContainer.visibility = View.GONE
        } else {
            mUnLoginView.visibility = View.GONE
            mPublishedContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a 42dp-high bar with 12dp side margins. The text sits on the left, a 48x24dp open
     * button sits 40dp from the right edge, and an 11dp close icon sits 12dp from the right edge,
     * so the button clears the icon.
     */
    private fun initNotificationTips(parent: LinearLayout) {
        val tipsContainer = FrameLayout(context)
        mNotificationTipsView = tipsContainer

        val tips = ViewFactory.createTextView(context, Color.WHITE, 12)
        tips.text = ResourceUtils.getString(R.string.notification_tips_desc)
        var lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_VERTICAL
        lp.leftMargin = ThemeConstants.dp12
        tipsContainer.addView(tips, lp)

        val open = ViewFactory.createTextView(context, Color.WHITE, 11)
        open.text = ResourceUtils.getString(R.string.notification_tips_open)
        open.gravity = Gravity.CENTER
        open.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen6Dp)
        // Each child gets a fresh LayoutParams because addView keeps the object it is given.
        lp = FrameLayout.LayoutParams(ThemeConstants.dimen48Dp, ThemeConstants.dp24)
        lp.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        lp.rightMargin = ThemeConstants.dimen40Dp
        tipsContainer.addView(open, lp)
        open.setOnClickListener(OpenPermissionClickListener.INSTANCE)

        val close = ImageView(context)
        close.setImageResource(R.drawable.icon_close_gray)
        lp = FrameLayout.LayoutParams(ThemeConstants.dimen11Dp, ThemeConstants.dimen11Dp)
        lp.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        lp.rightMargin = ThemeConstants.dp12
        tipsContainer.addView(close, lp)
        close.setOnClickListener(CloseClickListener(this))

        var plp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ThemeConstants.dimen42Dp)
        plp.rightMargin = ThemeConstants.dp12
        // Copies the 12dp right margin so both sides match.
        plp.leftMargin = plp.rightMargin
        mNotificationTipsView.setBackgroundDrawable(DrawableUtils.createSolidRoundRect(ThemeConstants.color242424, ThemeConstants.dimen6Dp))
        parent.addView(mNotificationTipsView, plp)
    }

    private fun initView() {
        // Added first, so in this FrameLayout it lies beneath the published container;
        // updateLoginState keeps only one of the two visible.
        mUnLoginView = UnloginView(context, R.string.login_for_published)
        addView(mUnLoginView)

        val publishedContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        mPublishedContainer = publishedContainer

        initNotificationTips(publishedContainer)

        addView(publishedContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Must run after both lateinit views are assigned, or reading them throws.
        updateLoginState()
    }

    fun refresh() {
        updateLoginState()
    }

    fun showNotificationTips() {
        mNotificationTipsView.visibility = View.VISIBLE
    }

    fun hideNotificationTips() {
        mNotificationTipsView.visibility = View.GONE
    }

    fun addPublishedView(view: View) {
        (mPublishedContainer as LinearLayout).addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
}
