/*
 * Shows a centered dialog that presents a new-feature title and detail from the response data. The
 * init block sets up the window, inflates the layout, fills the text views and wires the two
 * dismiss controls. The view properties are lazy lookups, so they resolve against the layout set
 * in init. Each control also records a click event under the same page and control names.
 */
package com.taobao.tixel.magicwand.business.updata

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.updata.request.GetNewFeatureResponseData
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.magicwand.common.dialog.AvoidLeakDialog
import com.taobao.tixel.pibusiness.common.ut.UTHelper
import com.taobao.tixel.util.ui.DrawableBgUtil

class NewFeatureBaseDialog(
        val mContext: Context,
        val mData: GetNewFeatureResponseData
) : AvoidLeakDialog(mContext) {

    /**
     * First read happens after setContentView in init, so the lookup finds the inflated view.
     */
    private val tvTitle by lazy {
        findViewById<TextView>(R.id.tv_title)
    }

    private val tvDesc by lazy {
        findViewById<TextView>(R.id.tv_desc)
    }

    private val tvGotIt by lazy {
        findViewById<TextView>(R.id.tv_got_it)
    }

    private val ivClose by lazy {
        findViewById<ImageView>(R.id.iv_close)
    }

    init {
        // Touches outside the dialog don't close it; only the two controls below dismiss it
        // explicitly.
        setCanceledOnTouchOutside(false)
        // Must precede setContentView, because Android rejects feature requests after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.new_feature_tips_base_dialog_layout)

        window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The dialog keeps a 40dp margin on each side, e.g. with a 1080px screen and 120px per
            // 40dp, the width is 840px.
            window.setLayout(UIConst.SCREEN_WIDTH - UIConst.dp40 * 2, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
        }

        findViewById<View>(R.id.content_layout).apply {
            background = DrawableBgUtil.getFullRectBg(UIConst.color_242424, UIConst.dp8)
        }

        tvTitle.text = mData.title

        tvDesc.apply {
            // Lets long detail text scroll inside the view instead of being cut off.
            movementMethod = ScrollingMovementMethod()
            text = mData.detail
        }

        tvGotIt.apply {
            background = DrawableBgUtil.getFullRectBg(UIConst.color_FB393F, UIConst.dp4)
            // The "ok" and "close" labels let the statistics tell the two exits apart.
            setOnClickListener {
                dismiss()
                UTHelper.statControlClick("home", "newfeatures_simple", "ok", null);
            }
        }

        ivClose.setOnClickListener {
            dismiss()
            UTHelper.statControlClick("home", "newfeatures_simple", "close", null);
        }
    }
}
