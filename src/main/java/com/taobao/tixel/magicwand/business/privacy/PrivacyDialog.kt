/*
 * Non-cancelable privacy consent dialog whose style argument picks either the agreement, with two
 * tappable document links, or one of two follow-up prompts. show creates the fragment with the
 * style in its arguments. onCreateView reads the style back, binds the views and applies texts,
 * backgrounds and button listeners, and onResume sizes the window. The yes and no listeners
 * dismiss it and then open another style or finish the activity. The companion's
 * onBtnOkClickListener holds the action run once the user agrees.
 */
package com.taobao.tixel.magicwand.business.privacy

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.util.SpannableFormatter
import com.taobao.tixel.util.drawable.DrawableUtils
import com.taobao.tixel.util.drawable.ScreenUtils

class PrivacyDialog : DialogFragment() {

    /**
     * Root container, given the rounded dark background in setupView.
     */
    private var containerView: View? = null

    // 0 shows the agreement, 1 and 2 ask again after a refusal; refusing at 2 closes the activity
    internal var style = 0

    /**
     * Wraps the whole text in one colored clickable span, so the full phrase is the tap target
     * once inserted into the content.
     */
    private fun makeLinkText(text: String,
                             color: Int,
                             onClick: () -> Unit): SpannableStringBuilder {
        val result = SpannableStringBuilder(text)
        result.setSpan(ColorClickableSpan(onClick, color),
                0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return result
    }

    private fun blockBackKey(dialog: Dialog?) {
        // Installs BackKeyDismissListener as the dialog's key listener; nothing happens when the
        // dialog is null.
        dialog?.setOnKeyListener(BackKeyDismissListener())
    }

    private fun getDialogHeight(): Int {
        // The agreement gets 40% of screen height, e.g. 800 px on a 2000 px screen; follow-up
        // prompts wrap their content.
        return if (style == 0) {
            (ScreenUtils.getScreenHeight() * 0.4f).toInt()
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, after the dialog window exists. Width is the screen width less
        // 87dp, e.g. 1080 px minus 261 px at density 3 gives 819 px.
        dialog?.window?.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(context, 87f), getDialogHeight())
    }

    private var titleView: TextView? = null

    private var contentView: TextView? = null

    private var yesButton: TextView? = null

    private var noButton: TextView? = null

    private fun setupNormalText() {
        // A transparent highlight hides the tap flash on links, and LinkMovementMethod is what
        // lets the clickable spans receive taps.
        contentView?.highlightColor = Color.TRANSPARENT
        contentView?.movementMethod = LinkMovementMethod.getInstance()
        // Passes the two link spans as format arguments to the content string.
        contentView?.text = SpannableFormatter.format(
                getString(R.string.privacy_dialog_content),
                makeLinkText("《用户服务协议》", ThemeConstants.colorFB393F) { openLink("https://legal.example/terms/user-agreement.html") },
                makeLinkText("《隐私权政策》", ThemeConstants.colorFB393F) { openLink("https://legal.example/terms/privacy-policy.html") })
    }

    private fun setupConfirmText() {
        // Only styles 1 and 2 replace the title and button texts; style 0 keeps what the layout
        // defines.
        titleView?.text = getString(R.string.privacy_dialog_confirm_title)
        contentView?.text = getString(R.string.privacy_dialog_confirm_content)
        yesButton?.text = getString(R.string.privacy_dialog_confirm_button_yes)
        noButton?.text = getString(R.string.privacy_dialog_confirm_button_no)
    }

    private fun setupExitText() {
        titleView?.text = getString(R.string.privacy_dialog_confirm_title)
        // Differs from the confirm step only in its content text and the exit label on the no
        // button.
        contentView?.text = getString(R.string.privacy_dialog_confirm_content2)
        yesButton?.text = getString(R.string.privacy_dialog_confirm_button_yes)
        noButton?.text = getString(R.string.privacy_dialog_confirm_button_exit)
    }

    private fun setupView() {
        containerView?.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color242424,
                ThemeConstants.dp8)
        noButton?.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color353638,
                ThemeConstants.dimen4Dp)
        yesButton?.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen4Dp)
        // Both listeners read style from this fragment at click time to decide the next step.
        noButton?.setOnClickListener((NoButtonClickListener(this)))
        yesButton?.setOnClickListener((YesButtonClickListener(this)))
        // A style outside 0 to 2 leaves the layout's default texts.
        when (style) {
            0 -> setupNormalText()
            1 -> setupConfirmText()
            2 -> setupExitText()
            else -> {
            }
        }
    }

    private fun openLink(link: String) {
        // Opens the link in an external viewer with the context cast to Activity; any failure,
        // including a missing viewer, is caught and ignored.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(link)
            (context as Activity).startActivity(intent)
        } catch (e: Throwable) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Reading the style from arguments lets a fragment recreated by the framework keep its
        // step; with no arguments it stays 0.
        arguments?.let {
            style = it.getInt("key")
        }
        val view = inflater.inflate(R.layout.dialog_privacy,
                container,
                false)
        containerView = view.findViewById(R.id.lay_dialog_container)
        noButton = view.findViewById(R.id.tv_dialog_no)
        titleView = view.findViewById(R.id.tv_dialog_title)
        contentView = view.findViewById(R.id.tv_dialog_content)
        yesButton = view.findViewById(R.id.tv_dialog_yes)
        setupView()
        // A transparent window background lets the container's rounded corners show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Neither the back key nor outside taps cancel it, leaving the two buttons as the way out.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        blockBackKey(dialog)
        return view
    }

    companion object {
        /**
         * Shared by all instances. The yes listener invokes it on agreement in style 0 and then
         * resets it to a no-op, so each assignment runs at most once.
         */
        @JvmStatic
        var onBtnOkClickListener: () -> Unit = {}

        @JvmStatic
        fun newInstance(context: Context): PrivacyDialog? {
            return show(context)
        }

        @JvmStatic
        fun show(context: Context,
                 style: Int = 0): PrivacyDialog? {
            // Only a FragmentActivity can host the dialog; any other context returns null without
            // showing anything.
            val activity = if (context is FragmentActivity) {
                context
            } else {
                return null
            }
            val dialog = PrivacyDialog()
            val args = Bundle()
            // The style travels in the arguments under "key" and is read back in onCreateView.
            args.putInt("key", style)
            dialog.arguments = args
            dialog.show(activity.supportFragmentManager, "")
            return dialog
        }
    }
}
