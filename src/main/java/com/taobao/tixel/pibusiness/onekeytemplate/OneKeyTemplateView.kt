/*
 * Lays out the one-key template screen in one FrameLayout: a transparent title bar at the top, a
 * video preview below it, then from the bottom up the template list, a recommend label, a divider
 * and a hidden AI button. The adapter and callback come from outside; the callback also goes to
 * CutVideoComposeView as its PlaybackCallback, and the title and AI button listeners receive this
 * view. The public methods only forward to the preview or change the AI button, and surfaceView
 * exposes the preview's surface.
 */
package com.taobao.tixel.pibusiness.onekeytemplate

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.bridge.ActionNames
import com.taobao.tixel.pibusiness.template.edit.CutVideoComposeView
import com.taobao.tixel.pibusiness.template.list.TemplateListUtils
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.CommonTitleView
import com.taobao.tixel.piuikit.common.UiViewFactory

class OneKeyTemplateView(context: Context,
                         val mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
                         val mCallback: Callback) : FrameLayout(context) {

    private val videoComposeView: CutVideoComposeView
    private val titleView: CommonTitleView
    private val mRecyclerView: RecyclerView
    private val aiButton: TextView

    val surfaceView: SurfaceView
        get() = videoComposeView.surfaceView

    init {
        videoComposeView = CutVideoComposeView(context,
                TemplateListUtils.getDefaultRatio(), UiStyles.dimen180dp, mCallback)
        titleView = CommonTitleView(context)
        mRecyclerView = RecyclerView(context)
        aiButton = UiViewFactory.createSingleLineTextView(context,
                Color.WHITE, 14)
        initView()
    }

    private fun initTitle() {
        addView(titleView,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, UiStyles.dimen44dp))
        titleView.setBackgroundColor(Color.TRANSPARENT)
        titleView.setLeftIcon(AppResources.DrawableRes2.icon_qp_white_back)

        // Text set in ConfigRegistry overrides the right button label; a null or empty value falls
        // back to the bundled export string.
        val button = ConfigRegistry.config.getText(
                ActionNames.INSTANCE.textOnekeyTemplateExport)
        titleView.setRightText(
                if (TextUtils.isEmpty(button)) ResourceUtils.getString(AppResources.StringRes2.export) else button)
        titleView.setTitleText(ResourceUtils.getString(AppResources.StringRes2.choose_template))
        titleView.setRightTextBackground(
                DrawableFactory.createRoundedGradientLeftRight(
                        ConfigRegistry.config.gradientColors,
                        UiStyles.dp20))
        titleView.setRightTextColor(Color.WHITE)
        titleView.setTextColor(Color.WHITE)
        titleView.setTitleListener(TitleClickListener(titleView, this))
    }

    private fun initDivider() {
        val divider = UiViewFactory.createMaskView(context)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.bottomMargin = UiStyles.dimen180dp
        addView(divider, layoutParams)
    }

    private fun initRecyclerView() {
        // The height is recyclerHeight (120dp), the value getItemWidth returns, so each row fills
        // the list height; with the 16dp bottom margin, the list's top is 136dp from the bottom.
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                recyclerHeight)
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.bottomMargin = UiStyles.dimen16dp
        layoutParams.leftMargin = UiStyles.dp8
        layoutParams.rightMargin = UiStyles.dp8
        addView(mRecyclerView, layoutParams)
        mRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Changes to the adapter's content then never resize the list itself.
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context,
                LinearLayout.HORIZONTAL, false)
        mRecyclerView.addItemDecoration(
                object : RecyclerView.ItemDecoration() {

                    override fun getItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State) {
                        // 8dp on each side gives 16dp between neighbors, and with the list's own
                        // 8dp margins it leaves 16dp before the first item.
                        outRect.left = UiStyles.dp8
                        outRect.right = UiStyles.dp8
                    }
                })
        mRecyclerView.adapter = mAdapter
    }

    private fun initVideoCompose() {
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UiStyles.screenHeight - UiStyles.dimen84dp)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.topMargin = UiStyles.dimen44dp
        addView(videoComposeView, layoutParams)
    }

    private fun initAiButton() {
        aiButton.setPadding(UiStyles.dimen18dp, 0, UiStyles.dimen18dp, 0)
        aiButton.setText(AppResources.StringRes2.onekey_template_ai_text)
        aiButton.background = DrawableFactory.createSolidRoundedGradient(
                UiStyles.colorHex282828, UiStyles.dimen15dp)
        aiButton.gravity = Gravity.CENTER
        aiButton.setOnClickListener(TemplateViewClickListener(this))
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                UiStyles.dp30)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        // 195dp from the bottom puts the button just above the divider at 180dp.
        layoutParams.bottomMargin = UiStyles.dimen195dp
        addView(aiButton, layoutParams)
        // Starts hidden; updateAiText only changes its label, not its visibility.
        aiButton.visibility = View.GONE
    }

    private fun initRecommendText() {
        val recommendTextView = UiViewFactory.createSingleLineTextView(context,
                Color.WHITE, 14)
        recommendTextView.text = ResourceUtils.getString(AppResources.StringRes2.recommend_template)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = UiStyles.dimen18dp
        layoutParams.gravity = Gravity.BOTTOM
        // 152dp keeps the label just above the list, whose top is 136dp from the bottom.
        layoutParams.bottomMargin = UiStyles.dimen152dp
        addView(recommendTextView, layoutParams)
    }

    /**
     * The order sets stacking: views added later draw on top, and the list is added last.
     */
    private fun initView() {
        initTitle()
        initVideoCompose()
        initDivider()
        initAiButton()
        initRecommendText()
        initRecyclerView()
    }

    fun startPlayback() {

        videoComposeView.showPlayIcon()
    }

    fun pausePlayback() {

        videoComposeView.showPauseIcon()
    }

    fun hideAiButton() {

        aiButton.visibility = View.GONE
    }

    fun seekTo(videoIndex: Int, position: Long, duration: Long) {

        videoComposeView.updateProgress(videoIndex, position, duration)
    }

    fun updateAiText(isCancel: Boolean) {
        // isCancel picks the cancel label; otherwise the label goes back to the default AI text
        // set in initAiButton.
        aiButton.setText(if (isCancel)
            AppResources.StringRes2.onekey_template_ai_text_cancel
        else
            AppResources.StringRes2.onekey_template_ai_text)

    }

    /**
     * Extends the preview's playback callback, so one object handles playback as well as the
     * export and AI template actions.
     */
    interface Callback : CutVideoComposeView.PlaybackCallback {
        fun onExportClick()
        fun onAiTemplateClick()
    }

    companion object {

        private val recyclerHeight = UiStyles.dimen120dp

        /**
         * Returns the list height, not a width; the adapter uses it as the item height and takes
         * 9/16 of it as the width.
         */
        fun getItemWidth(): Int {
            return recyclerHeight
        }
    }
}
