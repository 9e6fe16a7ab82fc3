/*
 * Builds the template-choosing screen in code as a FrameLayout. A title bar with an export action
 * sits at the top and a video compose view lies under it. Near the bottom are a hidden AI text
 * button, a recommend label, a divider and a horizontal template list fed by the given adapter.
 * Callers drive the compose view through the playback and progress methods and switch the AI text
 * button's visibility and wording.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.cut.CutVideoComposeView
import com.taobao.tixel.magicwand.business.main.TemplateRatioUtil
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.CommonTitleView
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.drawable.DrawableUtils

class OneKeyTemplateView(
        context: Context,
        val mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
        val mCallback: ActionListener
) : FrameLayout(context) {

    /**
     * Sized from TemplateRatioUtil's default ratio and given mCallback directly, which works
     * because ActionListener extends CutVideoComposeView.PlaybackListener.
     */
    private val composeView = CutVideoComposeView(context, TemplateRatioUtil.getDefaultRatio(), mCallback)
    private val titleView = CommonTitleView(context)
    private val recyclerView = RecyclerView(context)
    private val aiTextView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 14)

    init {
        initView()
    }

    private fun addTitleView() {
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ThemeConstants.dimen44Dp)
        addView(titleView, params)
        titleView.setTitleText(ResourceUtils.getString(R.string.choose_template))
        titleView.setRightText(ResourceUtils.getString(R.string.export))
        titleView.setRightTextBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dp2))
        titleView.setRightTextColor(Color.WHITE)
        titleView.setTitleListener(TemplateTitleListener(this))
    }

    private fun addDivider() {
        val view = ViewFactory.createOverlayView(context)
        // A 1-pixel-high overlay line placed dimen180Dp above the bottom edge, between the compose
        // area and the controls below it.
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1)
        params.gravity = Gravity.BOTTOM
        params.bottomMargin = ThemeConstants.dimen180Dp
        addView(view, params)
    }

    private fun initRecyclerView() {
        // The list is recyclerViewHeight tall, sits dimen16Dp above the bottom and has dp8 side
        // margins. With the dp8 left and right offsets added per item below, two neighbouring
        // items end up dp8 + dp8 = dp16 apart, and the first item starts dp8 + dp8 in from the
        // screen edge.
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, recyclerViewHeight)
        params.gravity = Gravity.BOTTOM
        params.bottomMargin = ThemeConstants.dimen16Dp
        params.leftMargin = ThemeConstants.dp8
        params.rightMargin = ThemeConstants.dp8
        addView(recyclerView, params)

        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The list can skip re-measuring itself on adapter changes because its size comes from the
        // layout params, not from the items.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = ThemeConstants.dp8
                outRect.right = ThemeConstants.dp8
            }
        })
        recyclerView.adapter = mAdapter
    }

    private fun addComposeView() {
        // Starts under the dimen44Dp title bar with a height of screenHeight - dimen84Dp, so its
        // bottom edge lies dimen84Dp - dimen44Dp above the screen bottom, overlapping the controls
        // that are added after it.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.screenHeight - ThemeConstants.dimen84Dp)
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.topMargin = ThemeConstants.dimen44Dp
        addView(composeView, params)
    }

    private fun addAiTextView() {
        aiTextView.setPadding(ThemeConstants.dimen18Dp, 0, ThemeConstants.dimen18Dp, 0)
        aiTextView.setText(R.string.onekey_template_ai_text)
        aiTextView.background = DrawableUtils.createSolidRoundRect(ThemeConstants.color282828, ThemeConstants.dimen15Dp)
        aiTextView.gravity = Gravity.CENTER
        aiTextView.setOnClickListener(AiTextClickListener(this))
        // Starts GONE and sits dimen195Dp above the bottom, just above the recommend label at
        // dimen152Dp; only showAiText and hideAiText change its visibility afterwards.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ThemeConstants.dp30)
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        params.bottomMargin = ThemeConstants.dimen195Dp
        addView(aiTextView, params)
        aiTextView.visibility = View.GONE
    }

    private fun addRecommendTextView() {
        val textView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 14)
        textView.text = ResourceUtils.getString(R.string.recommend_template)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = ThemeConstants.dimen18Dp
        params.gravity = Gravity.BOTTOM
        params.bottomMargin = ThemeConstants.dimen152Dp
        addView(textView, params)
    }

    /**
     * The order matters, because FrameLayout draws later children over earlier ones; the bottom
     * controls and the list therefore draw on top of the compose view where they overlap.
     */
    private fun initView() {
        addTitleView()
        addComposeView()
        addDivider()
        addAiTextView()
        addRecommendTextView()
        initRecyclerView()
    }

    /**
     * This method and resumePlayback only swap the compose view's icon: the play icon while paused
     * and the pause icon while playing.
     */
    fun pausePlayback() {
        composeView.showPlayIcon()
    }

    fun resumePlayback() {
        composeView.showPauseIcon()
    }

    fun showAiText() {
        aiTextView.visibility = View.VISIBLE
    }

    fun hideAiText() {
        aiTextView.visibility = View.GONE
    }

    fun updateProgress(progress: Int, startUs: Long, endUs: Long) {
        composeView.updateProgress(progress, startUs, endUs)
    }

    fun getSurfaceView(): SurfaceView {
        return composeView.surfaceView
    }

    /**
     * True shows the cancel wording. False restores the default text that addAiTextView set.
     */
    fun setAiTextState(aiAudio: Boolean) {
        aiTextView.setText(if (aiAudio) R.string.onekey_template_ai_text_cancel else R.string.onekey_template_ai_text)
    }

    /**
     * Adds export and AI text clicks to the compose view's playback callbacks, so one object can
     * serve as the listener for all of them.
     */
    interface ActionListener : CutVideoComposeView.PlaybackListener {
        fun onExportClick()
        fun onAiTextClick()
    }

    companion object {
        /**
         * Kept in the companion object so code outside this class can read the list height without
         * an instance.
         */
        val recyclerViewHeight = ThemeConstants.dimen120Dp
    }
}
