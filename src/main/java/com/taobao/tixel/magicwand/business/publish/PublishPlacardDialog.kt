/*
 * Builds a fixed-width, centered placard dialog from a layout and styles its confirm button and
 * content panel. It then gives this dialog to listener objects for the close, confirm, help-link,
 * show and dismiss events. All setup happens inside window?.apply, so with no window the views
 * stay uninitialized and no listeners are attached.
 */
package com.taobao.tixel.magicwand.business.publish

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.util.drawable.DrawableUtils

class PublishPlacardDialog(context: Context, val callback: () -> Unit) : ListenerDialog(context) {

    private lateinit var ivBg: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvDesc: TextView
    private lateinit var ivClose: View
    private lateinit var ivGot: View
    private lateinit var tvMore: View


    init {
        window?.apply {
            // The feature request comes before setContentView, as Android requires.
            requestFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.publish_placard_dialog_layout)
            // Clearing the decor view's padding keeps it from shrinking the 288dp content area.
            decorView.setPadding(0, 0, 0, 0)
            attributes = attributes.apply {
                width = ThemeConstants.dimen288Dp
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
            setBackgroundDrawableResource(R.color.transparency)
            // These lookups go through Window.findViewById after setContentView, so they resolve
            // against the layout just set.
            ivBg = findViewById(R.id.iv_bg)
            tvTitle = findViewById(R.id.tv_title)
            tvDesc = findViewById(R.id.tv_desc)
            ivClose = findViewById(R.id.iv_close)
            ivGot = findViewById(R.id.tv_got)
            tvMore = findViewById(R.id.tv_desc_more)

            ivGot.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen4Dp)
            findViewById<View>(R.id.content_layout).background =
                DrawableUtils.createSolidRoundRect(ThemeConstants.color191919, ThemeConstants.dp8)

            setupListeners()
        }
    }

    /**
     * Each listener receives this dialog; the show and dismiss listeners are registered on the
     * dialog itself rather than on a view.
     */
    private fun setupListeners() {
        ivClose.setOnClickListener(DismissClickListener(this))

        ivGot.setOnClickListener(DismissSecondaryClickListener(this))

        tvMore.setOnClickListener(HelpLinkClickListener(this))

        setOnShowListener(ShowFlagListener(this))

        setOnDismissListener(DismissCallbackListener(this))
    }
}
