/*
 * Lays out the shared frame for bottom dialog panels in one FrameLayout: close button, title, a
 * hidden complete button, subclass content, a loading indicator and an empty-list hint.
 * isBottomLayout chooses the anchoring. True pins the controls to the top using top margins; false
 * anchors them to the bottom using bottom margins. Subclasses supply the content and title through
 * abstract methods, and the click listeners are given this view.
 */
package com.taobao.tixel.pibusiness.edit.bottom.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.widget.DefaultLoadingView

abstract class BottomDialogBaseView(context: Context) : FrameLayout(context) {
    private fun addCloseButton() {
        closeButton.setImageResource(AppResources.Drawables.qinpai_ic_close)
        closeButton.scaleType = ImageView.ScaleType.CENTER
        closeButton.setOnClickListener(CloseClickListener(this))
        val params = LayoutParams(UiStyles.dialogIconSize,
            UiStyles.dialogIconSize)
        params.leftMargin = UiStyles.dialogIconSideMargin
        // Top-pinned mode keeps the default top-left gravity with a top margin; otherwise the
        // gravity is BOTTOM, and the same distance is kept from the bottom edge.
        if (isBottomLayout()) {
            params.topMargin = UiStyles.dialogIconEdgeMargin
        } else {
            params.gravity = Gravity.BOTTOM
            params.bottomMargin = UiStyles.dialogIconEdgeMargin
        }
        addView(closeButton, params)
    }

    /**
     * 标题
     */
    private fun addTitleView() {
        titleView.text = getTitleText()
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        if (isBottomLayout()) {
            params.gravity = Gravity.CENTER_HORIZONTAL
            params.topMargin = UiStyles.dialogTitleMargin
        } else {
            // In bottom-anchored mode the title stays horizontally centred but moves to the bottom
            // edge.
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            params.bottomMargin = UiStyles.dialogTitleMargin
        }
        addView(titleView, params)
    }

    /**
     * 完成icon
     */
    private fun addCompleteButton() {
        completeButton.setImageResource(AppResources.Drawables.icon_complete)
        completeButton.scaleType = ImageView.ScaleType.CENTER
        completeButton.setOnClickListener(ConfirmClickListener(this))
        // Stays hidden until showCompleteButton is called.
        completeButton.visibility = GONE
        val params = LayoutParams(UiStyles.dialogIconSize, UiStyles.dialogIconSize)
        params.rightMargin = UiStyles.dialogIconSideMargin
        if (isBottomLayout()) {
            params.gravity = Gravity.RIGHT
            params.topMargin = UiStyles.dialogIconEdgeMargin
        } else {
            params.gravity = Gravity.BOTTOM or Gravity.RIGHT
            params.bottomMargin = UiStyles.dialogIconEdgeMargin
        }
        addView(completeButton, params)
    }

    /**
     * 添加容器view
     */
    private fun addContentView() {
        // Must return a non-null view, since ViewGroup.addView rejects null; it runs during
        // construction, before any subclass property initializers.
        mContentView = getContentView()
        // Full width with wrapped height; the content margin separates it from the row of title
        // and icons.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        if (isBottomLayout()) {
            params.topMargin = UiStyles.dialogContentMargin
        } else {
            params.bottomMargin = UiStyles.dialogContentMargin
        }
        addView(mContentView, params)
    }

    open fun hideCloseButton() {
        closeButton.visibility = GONE
    }

    open fun setTitleText(titleText: String?) {
        titleView.text = titleText
    }

    /**
     * 加载中
     */
    private fun addLoadingView() {
        loadingView.setLoadTextColor(Color.WHITE)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL
        // In both modes this is a top margin: dialogLoadingMargin when top-pinned,
        // dialogSideLoadingMargin otherwise.
        params.topMargin = if (isBottomLayout()) UiStyles.dialogLoadingMargin else UiStyles.dialogSideLoadingMargin
        addView(loadingView, params)
        // Both the loading view and the empty hint start hidden once added.
        hideLoadingView()
    }

    /**
     * 列表为空时的提示
     */
    private fun addEmptyHintView() {
        emptyHintView.setText(AppResources.StringRes2.empty_hint)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        addView(emptyHintView, params)
        hideEmptyHint()
    }

    protected open fun shouldUseImageBackground(): Boolean {
        return true
    }

    open fun hideEmptyHint() {
        emptyHintView.visibility = GONE
    }

    open fun showCompleteButton() {
        completeButton.visibility = VISIBLE
    }

    open fun hideLoadingView() {
        loadingView.visibility = GONE
    }

    /**
     * 当前布局模式，默认为 true。
     *
     * @return true:控件靠顶部排列。false:控件靠底部排列。
     */
    open fun isBottomLayout(): Boolean {
        return true
    }

    protected abstract fun getContentView(): View?
    protected abstract fun getTitleText(): String?
    protected abstract fun setState(s: Int)
    protected open fun initView() {
        // The default of true gives 16dp rounded corners; returning false keeps the same colour
        // with square corners.
        if (shouldUseImageBackground()) {
            background = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex1F1F1F, UiStyles.dimen16dp)
        } else {
            setBackgroundColor(UiStyles.colorHex1F1F1F)
        }
        // 依次添加
        addCloseButton()
        addTitleView()
        addCompleteButton()
        // In a FrameLayout, children added later draw above earlier ones, so adding content before
        // the loading view and empty hint keeps those two overlays above it.
        addContentView()
        addLoadingView()
        addEmptyHintView()
        // 设置最小高度
        minimumHeight = UiStyles.dialogMinHeight
    }

    private val loadingView: DefaultLoadingView = DefaultLoadingView(context)
    private val emptyHintView: TextView = UiViewFactory.impl.createSingleLineTextView(context, UiStyles.colorHex74798D, 14)
    private val closeButton: ImageView = ImageView(context)
    private val completeButton: ImageView = ImageView(context)
    /**
     * -0x1 is opaque white as an ARGB int.
     */
    private val titleView: TextView = UiViewFactory.impl.createSingleLineTextView(context, -0x1, 16)
    protected var mContentView: View? = null

    /**
     * Runs after the view properties above are initialised, so initView can add them. Because it
     * runs inside the base constructor, any overridden hooks execute before the subclass's own
     * fields are set.
     */
    init {
        initView()
    }
}
