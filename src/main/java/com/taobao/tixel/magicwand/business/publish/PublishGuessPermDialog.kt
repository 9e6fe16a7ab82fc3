/*
 * Shows a centered dark permission dialog whose text, button colors and button actions are set by
 * one of four show methods. The caller stores callbacks through the setters and then calls a show
 * method. The click lambdas read the callback fields only when clicked, so setter calls and show
 * calls can come in either order. Each show call replaces the earlier click listeners. The
 * secondary bottom row appears only when continueClip is true; apply state always hides it.
 */
package com.taobao.tixel.magicwand.business.publish

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.util.drawable.DrawableUtils

class PublishGuessPermDialog(
    private val mContext: Context
) : ListenerDialog(mContext) {

    /**
     * Views are looked up lazily, so the first access must come after setContentView in init; each
     * lookup runs once and is then cached.
     */
    private val ivClose by lazy { findViewById<ImageView>(R.id.iv_close) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val tvDesc by lazy { findViewById<TextView>(R.id.tv_desc) }
    private val tvConfirm by lazy { findViewById<TextView>(R.id.tv_confirm) }
    private val llBottomContainer by lazy { findViewById<LinearLayout>(R.id.ll_bottom_container) }
    private val tvDesc2: TextView by lazy { findViewById<TextView>(R.id.tv_desc2) }
    private val tvConfirm2: TextView by lazy { findViewById<TextView>(R.id.tv_confirm2) }

    /**
     * Each callback stays null until its setter runs; it is invoked with a safe call, so an unset
     * callback is skipped and the click does nothing more than any dismiss.
     */
    private var onApplyCallback: (() -> Unit)? = null
    private var onContinueCallback: (() -> Unit)? = null
    private var onDenyCallback: (() -> Unit)? = null
    private var onAuthorCallback: (() -> Unit)? = null

    init {
        setCanceledOnTouchOutside(false)
        // requestWindowFeature must come before setContentView, which Android otherwise rejects
        // with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.publish_guess_perm_dlalog_layout)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Width leaves 40dp on each side, for example a 1080px screen with dimen40Dp of 120px
            // gives 1080 - 240 = 840px; height wraps the content.
            setLayout(ThemeConstants.screenWidth - ThemeConstants.dimen40Dp * 2, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }

        findViewById<View>(R.id.content_layout).background =
            DrawableUtils.createSolidRoundRect(ThemeConstants.color242424, ThemeConstants.dp8)
        ivClose.setOnClickListener { dismiss() }
    }

    /**
     * Only the primary button is shown; it dismisses first and then invokes the apply callback, so
     * the callback runs with the dialog already closing.
     */
    fun showApplyState() {
        llBottomContainer.visibility = View.GONE
        tvDesc.text = ResourceUtils.getString(R.string.publish_guess_perm_apply_tips)
        tvConfirm.text = ResourceUtils.getString(R.string.publish_guess_perm_apply_entrance)
        tvConfirm.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen4Dp)
        tvConfirm.setOnClickListener {
            dismiss()
            onApplyCallback?.invoke()
        }
    }

    fun setOnApplyCallback(block: () -> Unit) {
        onApplyCallback = block
    }

    fun setOnContinueCallback(block: () -> Unit) {
        onContinueCallback = block
    }

    fun setOnDenyCallback(block: () -> Unit) {
        onDenyCallback = block
    }

    fun setOnAuthorCallback(block: () -> Unit) {
        onAuthorCallback = block
    }

    fun showSubAccountDenied(continueClip: Boolean) {
        tvDesc.text = ResourceUtils.getString(R.string.publish_guess_perm_deny_sub_account_tips)
        tvConfirm.text = ResourceUtils.getString(R.string.publish_guess_perm_deny_entrance)
        tvConfirm.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color2E2E2E, ThemeConstants.dimen4Dp)
        // The deny button invokes its callback but keeps the dialog open.
        tvConfirm.setOnClickListener {
            onDenyCallback?.invoke()
        }

        // With continueClip, the red secondary button dismisses and then continues; otherwise the
        // bottom row is hidden.
        if (continueClip) {
            llBottomContainer.visibility = View.VISIBLE
            tvDesc2.text = ResourceUtils.getString(R.string.publish_guess_perm_deny_tips_continue)
            tvConfirm2.text = ResourceUtils.getString(R.string.publish_guess_perm_deny_continue_entrance)
            tvConfirm2.setOnClickListener {
                dismiss()
                onContinueCallback?.invoke()
            }
            tvConfirm2.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen4Dp)
        } else {
            llBottomContainer.visibility = View.GONE
        }
    }

    fun showDenied(continueClip: Boolean) {
        tvDesc.text = ResourceUtils.getString(R.string.publish_guess_perm_deny_tips)
        tvConfirm.text = ResourceUtils.getString(R.string.publish_guess_perm_deny_entrance)
        tvConfirm.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color2E2E2E, ThemeConstants.dimen4Dp)
        tvConfirm.setOnClickListener {
            onDenyCallback?.invoke()
        }

        if (continueClip) {
            llBottomContainer.visibility = View.VISIBLE
            tvDesc2.text = ResourceUtils.getString(R.string.publish_guess_perm_deny_tips_continue)
            tvConfirm2.text = ResourceUtils.getString(R.string.publish_guess_perm_deny_continue_entrance)
            // Unlike the sub-account variant, this continue click does not dismiss the dialog.
            tvConfirm2.setOnClickListener {
                onContinueCallback?.invoke()
            }
            tvConfirm2.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen4Dp)
        } else {
            llBottomContainer.visibility = View.GONE
        }
    }

    /**
     * The red primary button asks for authorization; the optional grey secondary row reuses the
     * continue texts but routes to the deny callback.
     */
    fun showAuthorRequired(continueClip: Boolean) {
        tvDesc.text = ResourceUtils.getString(R.string.publish_guess_perm_author_tips)
        tvConfirm.text = ResourceUtils.getString(R.string.publish_guess_perm_author_entrance)
        tvConfirm.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen4Dp)
        tvConfirm.setOnClickListener {
            onAuthorCallback?.invoke()
        }

        if (continueClip) {
            llBottomContainer.visibility = View.VISIBLE
            tvDesc2.text = ResourceUtils.getString(R.string.publish_guess_perm_deny_tips_continue)
            tvConfirm2.text = ResourceUtils.getString(R.string.publish_guess_perm_deny_continue_entrance)
            tvConfirm2.setOnClickListener {
                onDenyCallback?.invoke()
            }
            tvConfirm2.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color2E2E2E, ThemeConstants.dimen4Dp)
        } else {
            llBottomContainer.visibility = View.GONE
        }
    }

}
