/*
 * Lays out the text picker. A white panel with rounded top corners holds a title bar, a scrolling
 * list, a hint line and a bar with previous and complete buttons, and a loading view sits over it
 * at first. The presenter supplies the adapter, hides the loading view when data arrives, shows
 * the empty text when nothing came back, and enables the complete button after a pick. The
 * complete button only invokes mCallback; the previous button finishes the activity itself.
 */
package com.taobao.tixel.pibusiness.onekeytemplate.text

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.CommonTitleView
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.widget.DefaultLoadingView

/**
 * mCallback runs on every tap of the complete button; deciding whether to act is left to the
 * caller.
 */
class OneKeyTemplateTextView(context: Context, val mCallback: () -> Unit) : FrameLayout(context) {
    private val mRecyclerView: RecyclerView = RecyclerView(context)
    private val descView: TextView = UiViewFactory.createSingleLineTextView(context, UiStyles.colorHexC8C8C8, 13)
    private val emptyView: TextView = UiViewFactory.createSingleLineTextView(context, Color.BLACK, 16)
    private val okButton: TextView = UiViewFactory.createSingleLineTextView(context, Color.WHITE, 18)
    private val buttonBar = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    /**
     * Added last in initView, so it draws above the panel until hidden.
     */
    private val loadingView = DefaultLoadingView(context)

    init {
        initView()
    }

    private fun addLoadingView() {
        loadingView.setLoadingIcon(AppResources.DrawableRes2.ic_good_loading)
        loadingView.setLoadingText(AppResources.StringRes2.onekey_template_loading)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        addView(loadingView, params)
        // Stays visible until hideLoadingView is called.
        loadingView.visibility = VISIBLE
    }

    private fun initView() {
        val layout = FrameLayout(context)
        // rounded top corners only
        layout.background = DrawableFactory.createSolidGradient(Color.WHITE, floatArrayOf(
                UiStyles.dimen25dp.toFloat(), UiStyles.dimen25dp.toFloat(), UiStyles.dimen25dp.toFloat(), UiStyles.dimen25dp.toFloat(),
                0f, 0f, 0f, 0f))
        // All other children go into this inner panel, so they share its white rounded background.
        addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addTitle(layout)
        addRecyclerView(layout)
        addEmptyText(layout)
        addDescription(layout)
        addButtons(layout)
        // Added to the outer frame after the panel, so it overlays it.
        addLoadingView()
    }

    /**
     * Called once the fetch finishes, whether or not it returned items.
     */
    fun hideLoadingView() {
        loadingView.visibility = GONE
    }

    private fun addTitle(layout: FrameLayout) {
        val titleView = CommonTitleView(context)
        titleView.setTextColor(Color.BLACK)
        titleView.setTitleText("文案")
        titleView.setLeftIconVisibility(View.GONE)
        // Only the close icon on the right is shown; the left one is hidden.
        titleView.setRightIconVisibility(View.VISIBLE)
        titleView.setRightIcon(AppResources.DrawableRes2.ic_close_black)
        layout.addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dimen44dp))
    }

    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        mRecyclerView.adapter = adapter
    }

    private fun addRecyclerView(layout: FrameLayout) {
        mRecyclerView.overScrollMode = OVER_SCROLL_NEVER
        // The list's size does not depend on its contents, so adapter updates do not trigger a
        // relayout of the list.
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // 16dp above and below each row gives 32dp between neighbouring rows.
                outRect.top = UiStyles.dimen16dp
                outRect.bottom = UiStyles.dimen16dp
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context, RecyclerView.VERTICAL, false)
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Reserves space below the list for the hint at 110dp and the button bar (40dp margin plus
        // 48dp height).
        params.bottomMargin = UiStyles.dimen144dp
        // The 50dp top margin clears the 44dp title bar.
        params.topMargin = UiStyles.dimen50dp
        layout.addView(mRecyclerView, params)
    }

    private fun addDescription(layout: FrameLayout) {
        descView.text = ResourceUtils.getString(AppResources.StringRes2.onekey_template_ai_text_desc)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // 110dp puts the hint above the button bar, whose top edge sits 88dp from the bottom.
        params.bottomMargin = UiStyles.dimen110dp
        layout.addView(descView, params)
    }

    private fun addEmptyText(layout: FrameLayout) {
        emptyView.text = ResourceUtils.getString(AppResources.StringRes2.onekey_template_ai_text_empty)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        layout.addView(emptyView, params)
        // Hidden until showEmptyView is called; it overlaps the centre of the list area.
        emptyView.visibility = GONE
    }


    private fun addButtons(layout: FrameLayout) {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dimen48dp)
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // 20dp side margins inset the two-button bar from the panel edges.
        params.leftMargin = UiStyles.dp20
        params.rightMargin = UiStyles.dp20
        params.bottomMargin = UiStyles.dimen40dp
        layout.addView(buttonBar, params)
        val noLeftBtn = UiViewFactory.createSingleLineTextView(context, Color.WHITE, 18)
        // rounded left corners only
        noLeftBtn.background = DrawableFactory.createSolidGradient(UiStyles.colorHexC1C1C1, floatArrayOf(
                UiStyles.dp24.toFloat(), UiStyles.dp24.toFloat(), 0f, 0f, 0f, 0f, UiStyles.dp24.toFloat(), UiStyles.dp24.toFloat()))
        noLeftBtn.gravity = Gravity.CENTER
        noLeftBtn.text = ResourceUtils.getString(AppResources.StringRes2.previous_step)
        // Finishes the activity without setting a result.
        noLeftBtn.setOnClickListener { (noLeftBtn.context as Activity).finish() }
        // Zero width with weight 1 splits the bar evenly between the two buttons.
        val params2 = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT)
        params2.weight = 1f
        buttonBar.addView(noLeftBtn, params2)
        // rounded right corners only
        okButton.background = DrawableFactory.createSolidGradient(UiStyles.colorHexFFBB81, floatArrayOf(
                0f, 0f, UiStyles.dp24.toFloat(), UiStyles.dp24.toFloat(), UiStyles.dp24.toFloat(), UiStyles.dp24.toFloat(), 0f, 0f))
        // Disabled and in the pale colour until the presenter enables it after a row is tapped.
        okButton.isEnabled = false
        okButton.gravity = Gravity.CENTER
        okButton.setText(AppResources.StringRes2.complete)
        okButton.setOnClickListener { mCallback() }
        val params3 = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT)
        params3.weight = 1f
        buttonBar.addView(okButton, params3)
    }

    fun setOkBtnEnable(enable: Boolean) {
        okButton.setEnabled(enable)
        // Replaces the background with the stronger colour when enabled and the pale one when
        // disabled, keeping the same right-side corner radii.
        okButton.background = DrawableFactory.createSolidGradient(if (enable) UiStyles.colorHexFE7101 else UiStyles.colorHexFFBB81, floatArrayOf(
                0f, 0f, UiStyles.dp24.toFloat(), UiStyles.dp24.toFloat(), UiStyles.dp24.toFloat(), UiStyles.dp24.toFloat(), 0f, 0f))
    }

    /**
     * Nothing here hides it again; the loading view is hidden separately.
     */
    fun showEmptyView() {
        emptyView.visibility = VISIBLE
    }
}
