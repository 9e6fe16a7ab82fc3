/*
 * Lays out the text-choice panel. A white container with rounded top corners holds a title bar,
 * the option list, an empty-state message, a description and a two-button row. A loading view sits
 * on top of it. The presenter drives the panel: setAdapter attaches the list, hideLoadingView and
 * showEmptyView react to the model's reply, and setOkBtnEnable turns OK on once an option is
 * chosen. Clicking OK only calls mCallback, while the previous-step button calls the activity's
 * onBackPressed.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate.text

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.CommonTitleView
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.magicwand.common.view.widget.DefaultLoadingView
import com.taobao.tixel.util.drawable.DrawableUtils

/**
 * mCallback holds all the logic for the OK click. This view only forwards the click to it.
 */
class OneKeyTemplateTextView(context: Context, val mCallback: () -> Unit) : FrameLayout(context) {

    private val mRecyclerView: RecyclerView = RecyclerView(context)
    private val descTextView: TextView = ViewFactory.createSingleLineTextView(context, ThemeConstants.colorC8C8C8, 13)
    private val mTvEmpty: TextView = ViewFactory.createSingleLineTextView(context, Color.BLACK, 16)
    private val mTvOk: TextView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 18)
    private val buttonLayout: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
    }
    /**
     * Added last in initView, so it draws above the whole container until hidden.
     */
    private val loadingView = DefaultLoadingView(context)

    init {
        initView()
    }

    private fun addLoadingView() {
        loadingView.setLoadingIcon(R.drawable.ic_good_loading)
        loadingView.setLoadingText(R.string.onekey_template_loading)
        addView(loadingView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        })
        // Visible from construction. In this class, only hideLoadingView hides it.
        loadingView.visibility = View.VISIBLE
    }

    private fun initView() {
        val container = FrameLayout(context).apply {
            // The eight radii are four corner x/y pairs in the order top-left, top-right,
            // bottom-right, bottom-left. Setting the first four to 25dp and the rest to 0 rounds
            // only the top corners.
            background =
                DrawableUtils.createSolidRadiusDrawable(Color.WHITE, floatArrayOf(ThemeConstants.dimen25Dp.toFloat(), ThemeConstants.dimen25Dp.toFloat(), ThemeConstants.dimen25Dp.toFloat(), ThemeConstants.dimen25Dp.toFloat(), 0f, 0f, 0f, 0f))
        }
        // Children are added in this order, and later ones draw on top. The empty text therefore
        // sits over the list, and the loading view over everything.
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addTitleView(container)
        initRecycleView(container)
        addEmptyView(container)
        addDescView(container)
        addButtons(container)
        addLoadingView()
    }

    private fun addTitleView(container: FrameLayout) {
        val titleTextView = CommonTitleView(context)
        titleTextView.setTextColor(Color.BLACK)
        titleTextView.setTitleText("文案")
        titleTextView.setLeftIconVisibility(View.GONE)
        titleTextView.setRightIconVisibility(View.VISIBLE)
        titleTextView.setRightIcon(R.drawable.ic_close_black)
        // The title bar is 44dp high. The list's 50dp top margin keeps the list below it.
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ThemeConstants.dimen44Dp)
        container.addView(titleTextView, lp)
    }

    private fun initRecycleView(container: FrameLayout) {
        mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // Adapter content changes then never trigger a resize of the RecyclerView itself.
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Adds 16dp above and below every item, so neighbouring items end up 32dp apart.
                outRect.top = ThemeConstants.dimen16Dp
                outRect.bottom = ThemeConstants.dimen16Dp
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context, LinearLayoutManager.VERTICAL, false)
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // The description sits 110dp from the bottom, and the button row covers 40dp to 88dp. The
        // 144dp bottom margin keeps the list above both.
        lp.bottomMargin = ThemeConstants.dimen144Dp
        lp.topMargin = ThemeConstants.dimen50Dp
        container.addView(mRecyclerView, lp)
    }

    private fun addDescView(container: FrameLayout) {
        descTextView.text = ResourceUtils.getString(R.string.onekey_template_ai_text_desc)
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // Leaves a 22dp gap above the top edge of the button row, which is at 40 + 48 = 88dp.
        lp.bottomMargin = ThemeConstants.dimen110Dp
        container.addView(descTextView, lp)
    }

    private fun addEmptyView(container: FrameLayout) {
        mTvEmpty.text = ResourceUtils.getString(R.string.onekey_template_ai_text_empty)
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        container.addView(mTvEmpty, lp)
        // Hidden until showEmptyView is called. Nothing in this class hides it again.
        mTvEmpty.visibility = View.GONE
    }

    private fun addButtons(container: FrameLayout) {
        // This is FrameLayout.LayoutParams, because the class extends FrameLayout, and it matches
        // the container it is added to.
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dimen48Dp)
        lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        lp.leftMargin = ThemeConstants.dp20
        lp.rightMargin = ThemeConstants.dp20
        lp.bottomMargin = ThemeConstants.dimen40Dp
        container.addView(buttonLayout, lp)

        val preTextView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 18)
        // Radii are 24dp on the top-left and bottom-left corners only. OK rounds the right
        // corners, so the two buttons form one pill.
        preTextView.background =
            DrawableUtils.createSolidRadiusDrawable(ThemeConstants.colorC1C1C1, floatArrayOf(ThemeConstants.dp24.toFloat(), ThemeConstants.dp24.toFloat(), 0f, 0f, 0f, 0f, ThemeConstants.dp24.toFloat(), ThemeConstants.dp24.toFloat()))
        preTextView.gravity = Gravity.CENTER
        preTextView.text = ResourceUtils.getString(R.string.previous_step)
        preTextView.setOnClickListener {
            (preTextView.context as? Activity)?.onBackPressed()
        }
        // A width of 0 with weight 1 on both buttons splits the row evenly between them.
        val preLp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        preLp.weight = 1f
        buttonLayout.addView(preTextView, preLp)

        mTvOk.background = DrawableUtils.createSolidRadiusDrawable(ThemeConstants.colorFFBB81, floatArrayOf(0f, 0f, ThemeConstants.dp24.toFloat(), ThemeConstants.dp24.toFloat(), ThemeConstants.dp24.toFloat(), ThemeConstants.dp24.toFloat(), 0f, 0f))
        // Starts disabled with the pale colour until the presenter calls setOkBtnEnable(true).
        mTvOk.isEnabled = false
        mTvOk.gravity = Gravity.CENTER
        mTvOk.setText(R.string.complete)
        mTvOk.setOnClickListener { mCallback() }
        val okLp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        okLp.weight = 1f
        buttonLayout.addView(mTvOk, okLp)
    }

    fun hideLoadingView() {
        loadingView.visibility = View.GONE
    }

    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        mRecyclerView.adapter = adapter
    }

    fun setOkBtnEnable(isEnable: Boolean) {
        mTvOk.isEnabled = isEnable
        // Builds a new drawable on each call, with the same right-corner radii as the initial
        // background. The disabled colour matches the one set in addButtons.
        mTvOk.background = DrawableUtils.createSolidRadiusDrawable(if (isEnable) ThemeConstants.colorFE7101 else ThemeConstants.colorFFBB81, floatArrayOf(0f, 0f, ThemeConstants.dp24.toFloat(), ThemeConstants.dp24.toFloat(), ThemeConstants.dp24.toFloat(), ThemeConstants.dp24.toFloat(), 0f, 0f))
    }

    fun showEmptyView() {
        mTvEmpty.visibility = View.VISIBLE
    }
}
