/*
 * Hosts the template grid and its empty state in one frame. A three-column RecyclerView fills the
 * frame, a DefaultEmptyView with retry hidden sits in the centre, and a tip line sits near the top
 * with part of its text in red. Callers attach the adapter with setAdapter and switch states with
 * showContentView and showEmptyView. These two only toggle visibility, using INVISIBLE rather than
 * GONE, so hidden views keep their layout space.
 */
package com.taobao.tixel.magicwand.business.edit.template

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.piuikit.common.SpacesItemDecoration
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.magicwand.common.view.widget.DefaultEmptyView

class EditTemplateView constructor(context: Context) : FrameLayout(context) {
    private val templateList: RecyclerView
    private val emptyView: DefaultEmptyView = DefaultEmptyView(context, DefaultEmptyView.Config2().apply {
        iconRes = R.drawable.ic_template_empty
        hintRes = R.string.edit_template_empty_msg
    })
    private val emptyTipView: TextView

    init {
        templateList = RecyclerView(context)
        emptyTipView = ViewFactory.createSingleLineTextView(context, -1, 13)
        initView()
    }

    private fun setupRecyclerView() {
        templateList.layoutManager = GridLayoutManager(context, 3)
        // The list fills the frame, so its size never depends on the adapter's contents.
        templateList.setHasFixedSize(true)
        (templateList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Reads the span count back from the layout manager, so the spacing decoration always
        // matches the columns set above.
        val spanCount = (templateList.layoutManager as GridLayoutManager).spanCount
        templateList.addItemDecoration(SpacesItemDecoration(spanCount,
                ThemeConstants.dp12))
        addView(templateList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private fun setupEmptyViews() {
        var lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        addView(emptyView, lp)
        emptyView.setRetryVisible(false)
        lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_HORIZONTAL
        // The tip sits dimen50Dp from the top, above the centred empty view.
        lp.topMargin = ThemeConstants.dimen50Dp
        addView(emptyTipView, lp)
        val spannable = SpannableString(ResourceUtils.getString(R.string.edit_template_empty_tip))
        // Colours the characters at indices 12 to 14 red. The string resource must be at least 15
        // characters long, or setSpan throws.
        spannable.setSpan(ForegroundColorSpan(Color.RED), 12, 15,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        emptyTipView.text = spannable
    }

    private fun initView() {
        setupRecyclerView()
        setupEmptyViews()
    }

    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        templateList.adapter = adapter
    }

    /**
     * The grid and the two empty-state views are always shown in opposite states.
     */
    fun showContentView() {
        templateList.visibility = VISIBLE
        emptyView.visibility = INVISIBLE
        emptyTipView.visibility = INVISIBLE
    }

    fun showEmptyView() {
        templateList.visibility = INVISIBLE
        emptyView.visibility = VISIBLE
        emptyTipView.visibility = VISIBLE
    }
}
