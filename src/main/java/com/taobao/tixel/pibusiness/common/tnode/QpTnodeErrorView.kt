/*
 * Builds an error placeholder laid out top to bottom: a head bar with a back arrow and a title, an
 * error picture, a bold tip, a smaller description and a refresh button that runs the given
 * callback. Every child view is created in the constructor, with sizes, colors and text taken from
 * UiStyles, AppResources and the configured theme color. The back arrow finishes the hosting
 * Activity. A UiDelegate looked up from ConfigRegistry decides whether that arrow is tinted white.
 */
package com.taobao.tixel.pibusiness.common.tnode

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.main.QPMainActivity
import com.taobao.tixel.pibusiness.tnode.TNodeActivity
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.ui.DialogKeys
import com.taobao.tixel.pifoundation.ui.UiDelegate
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pifoundation.util.style.ViewUtils
import com.taobao.tixel.piuikit.common.UiViewFactory

class QpTnodeErrorView(context: Context, onRefresh: Runnable?) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        // Inside these two activities the view is padded by the status bar height, so its content
        // starts below the status bar.
        if (context is TNodeActivity || context is QPMainActivity) {
            setPadding(0, ViewUtils.getStatusBarHeight(context), 0, 0)
        }


        // elder is false when no UiDelegate is registered; it only affects the back arrow tint.
        val unwrapped = ConfigRegistry.instance.getConfig().getService(DialogKeys.instance.getUiAdapterKey()) as UiDelegate?
        val elder = unwrapped?.isAvailable(context) ?: false

        val headBar = LinearLayout(context)
        headBar.orientation = LinearLayout.HORIZONTAL

        val backButton = ImageView(getContext())
        val lp = LinearLayout.LayoutParams(UiStyles.dp30, UiStyles.dp30)
        lp.leftMargin = UiStyles.horizontalMargin
        lp.gravity = Gravity.CENTER_VERTICAL
        backButton.setImageResource(AppResources.DrawableRes2.ic_black_back)
        backButton.setOnClickListener {
            (context as Activity).finish()
        }
        // The context must be an Activity, or this cast and the arrow's finish() fail. The intent
        // extra tnode_errorview_hide_back set to true removes the arrow from the layout, while the
        // title stays.
        if ((context as Activity).intent.getBooleanExtra("tnode_errorview_hide_back", false)) {
            backButton.visibility = View.GONE
        }
        if (elder) {
            backButton.setColorFilter(Color.WHITE)
        }
        headBar.addView(backButton, lp)

        val title = UiViewFactory.impl.createTextView(context, UiStyles.titleTextColor, 18)
        val textLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textLp.leftMargin = UiStyles.horizontalMargin
        textLp.gravity = Gravity.CENTER_VERTICAL
        title.text = ResourceUtils.getString(AppResources.StringRes2.tnode_error_title)
        title.typeface = Typeface.DEFAULT_BOLD
        headBar.addView(title, textLp)

        // The head bar spans the full width at a fixed dp44 height; the picture below is pushed
        // down by another dp44 top margin.
        addView(headBar, LayoutParams.MATCH_PARENT, UiStyles.dp44)


        val image = ImageView(context)
        image.setImageResource(AppResources.DrawableRes2.tnode_error_pic)
        val picLp = LayoutParams(UiStyles.errorImageWidth, UiStyles.errorImageHeight)
        picLp.topMargin = UiStyles.dp44
        addView(image, picLp)


        val tips = UiViewFactory.impl.createTextView(context, UiStyles.primaryTextColor, 16)
        tips.text = ResourceUtils.getString(AppResources.StringRes2.tnode_error_tips)
        tips.typeface = Typeface.DEFAULT_BOLD

        val tq = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tq.topMargin = UiStyles.dp30
        addView(tips, tq)

        val tipsDesc = UiViewFactory.impl.createTextView(context, UiStyles.secondaryTextColor, 12)
        val tqDesc = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tqDesc.topMargin = UiStyles.smallVerticalMargin
        addView(tipsDesc, tqDesc)
        tipsDesc.text = ResourceUtils.getString(AppResources.StringRes2.tnode_error_tips_desc)

        val button = UiViewFactory.impl.createTextView(context, -0x1, 16)
        button.background = DrawableFactory.createSolidRoundedGradient(ConfigRegistry.instance.getConfig().getThemeColor(), UiStyles.dp12)
        addView(button, LayoutParams(UiStyles.dp60, UiStyles.buttonHeight).apply { topMargin = UiStyles.buttonTopMargin })
        button.text = ResourceUtils.getString(AppResources.StringRes2.refresh)
        button.gravity = Gravity.CENTER
        // onRefresh may be null; it is passed to RunnableClickListener unchanged.
        button.setOnClickListener(RunnableClickListener(onRefresh))
    }
}
