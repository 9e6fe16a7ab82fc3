/*
 * Shows a centered dialog with no title, holding the response's title and detail text, for
 * responses with no luxury items. All setup runs in init, so the dialog is ready as soon as it is
 * built; the views are looked up lazily, after the layout is set. The confirm button and the close
 * button each get a listener built with this dialog.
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
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.util.drawable.DrawableUtils

class SimpleFeaturesDialog(
    private val mContext: Context,
    private val mData: GetNewFeatureResponseData
) : ListenerDialog(mContext) {

    private val tvTitle by lazy { findViewById<TextView>(R.id.title_view) }

    private val descView by lazy { findViewById<TextView>(R.id.desc_view) }

    private val gotItView by lazy { findViewById<TextView>(R.id.got_it_view) }

    private val closeView by lazy { findViewById<ImageView>(R.id.close_view) }

    init {
        // A touch outside the dialog does not close it.
        setCanceledOnTouchOutside(false)
        // 去掉标题栏 否则会有一个系统的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.new_feature_tips_base_dialog_layout)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // This is the same sizing as LuxuryFeaturesDialog: the screen width less two dimen40Dp
            // margins, with the height wrapping the content.
            setLayout(ThemeConstants.screenWidth - 2 * ThemeConstants.dimen40Dp, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        val layoutView = findViewById<View>(R.id.content_layout)
        layoutView.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color242424, ThemeConstants.dp8)
        tvTitle.text = mData.title
        // Lets the user scroll the detail text by touch when it has more lines than the view
        // shows.
        descView.movementMethod = ScrollingMovementMethod()
        descView.text = mData.detail
        gotItView.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen4Dp)
        gotItView.setOnClickListener(SimpleFeatureOkListener(this))
        closeView.setOnClickListener(SimpleFeatureCloseListener(this))
    }

}
