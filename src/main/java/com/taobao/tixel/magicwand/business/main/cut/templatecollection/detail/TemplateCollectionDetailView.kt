/*
 * Lays out the collection detail screen as a FrameLayout. The CutClassifyView list is added first,
 * then a black toolbar holding a back button and the collection title. A header with the template
 * count and description goes inside the list itself. FeedContentCreator calls are delegated to the
 * wrapped CutClassifyView. All text comes from the bean, so it stays fixed once the view is built.
 */
package com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.main.cut.classify.CutClassifyView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.feed.feedview.FeedContentCreator
import com.taobao.tixel.magicwand.common.utils.ResourceUtils

class TemplateCollectionDetailView(
    context: Context,
    val cutClassifyView: CutClassifyView,
    val bean: TemplateCollectionDetailBean
) : FrameLayout(context), FeedContentCreator by cutClassifyView {

    /**
     * Builds a black frame dimen46Dp high, with a horizontal row holding the back icon and the
     * title.
     */
    fun buildToolbar() {
        val frameLayout = FrameLayout(context)
        frameLayout.setBackgroundColor(Color.BLACK)
        val linearLayout = LinearLayout(context)
        linearLayout.setPadding(0, ThemeConstants.dimen16Dp, 0, ThemeConstants.dimen6Dp)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.gravity = Gravity.CENTER_VERTICAL
        val ivBack = ImageView(context)
        ivBack.setImageResource(R.drawable.ic_back)
        ivBack.scaleType = ImageView.ScaleType.CENTER
        ivBack.setOnClickListener(BackClickListener(ivBack))
        val tvTitle = TextView(context)
        tvTitle.setTextColor(Color.WHITE)
        tvTitle.textSize = 16f
        tvTitle.setTypeface(null, Typeface.BOLD)
        tvTitle.text = bean.title
        val backLayoutParams =
            FrameLayout.LayoutParams(ThemeConstants.dimen28Dp, ThemeConstants.dimen28Dp)
        // The back icon is a dimen28Dp square, centered without scaling, with a dimen6Dp start
        // margin.
        backLayoutParams.marginStart = ThemeConstants.dimen6Dp
        linearLayout.addView(ivBack, backLayoutParams)

        val titleLayoutParams =
            FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        titleLayoutParams.marginStart = ThemeConstants.dp12
        titleLayoutParams.marginStart = ThemeConstants.dp12
        linearLayout.addView(tvTitle, titleLayoutParams)

        val p =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Gravity.BOTTOM pins the row to the frame's lower edge, under the row's own dimen16Dp top
        // padding.
        p.gravity = Gravity.BOTTOM
        frameLayout.addView(linearLayout, p)

        // This runs after the list is added in init, so FrameLayout draws the toolbar over the top
        // of the list.
        addView(
            frameLayout,
            LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dimen46Dp)
        )
    }

    /**
     * The header goes through cutClassifyView.addHeaderView, so it scrolls with the templates,
     * unlike the fixed toolbar.
     */
    fun buildHeader() {

        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.setPadding(ThemeConstants.dimen26Dp, 0, ThemeConstants.dimen26Dp, 0)

        val tvNum = TextView(context)
        tvNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        tvNum.setTextColor(ThemeConstants.color99FFFFFF)
        // The count comes from bean.count, not from the size of the loaded list.
        tvNum.text =
            ResourceUtils.getString(R.string.template_collection_count, bean.count)
        val tvDes = TextView(context)
        tvDes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        tvDes.setTextColor(ThemeConstants.color99FFFFFF)
        tvDes.text = bean.des
        val layoutParams =
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val layoutParams2 = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // The count line gets a dimen36Dp gap above it. The description gets dp12 above and
        // dimen14Dp below, before the templates start.
        layoutParams2.topMargin = ThemeConstants.dimen36Dp
        linearLayout.addView(tvNum, layoutParams2)
        layoutParams.topMargin = ThemeConstants.dp12
        layoutParams.bottomMargin = ThemeConstants.dimen14Dp
        linearLayout.addView(tvDes, layoutParams)
        cutClassifyView.addHeaderView(linearLayout)
    }

    /**
     * The list is added with a dp12 top margin before the toolbar and header are built. Both
     * builders depend on cutClassifyView and bean, which the constructor sets before init runs.
     */
    init {
        val layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = ThemeConstants.dp12
        addView(cutClassifyView, layoutParams)
        buildToolbar()
        buildHeader()
    }
}
