/*
 * Builds the panel for tuning shoot settings: a title bar with close and confirm buttons, an auto
 * label beside a seek bar, a horizontal item list and a reset-all button. Input leaves through
 * listener objects that are handed this view. State comes in through setAdapter, setSeekMax,
 * setTitleText and setAdjustData. One seek bar and one auto label serve every item, so
 * setAdjustData must be given the selected item whenever the selection changes. hideControls turns
 * the panel into a compact list.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.DrawableFactory
import com.taobao.tixel.pifoundation.util.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory
import com.taobao.tixel.piuikit.widget.AppCompatSeekBar

/**
 * callback is public so the listener classes, which receive this view rather than the callback,
 * can reach it.
 */
class AdjustView(context: Context, val callback: Callback) : FrameLayout(context) {

    /**
     * Public, unlike the other children. setSeekMax sets its range, and setAdjustData sets its
     * position and style.
     */
    val seekBar = AppCompatSeekBar(context)

    private val recyclerView: RecyclerView = RecyclerView(context)
    private val titleView: TextView = UiViewFactory.createTextView(context, Color.WHITE, 16)
    private val autoTextView = TextView(context)
    private val resetView = UiViewFactory.createSingleLineTextView(context, Color.WHITE, 14)

    /**
     * This order is also the drawing order. Wherever children overlap, the list, added late, lies
     * above the seek row, and the reset button lies above everything.
     */
    init {
        setupBackground()

        addCloseButton()

        addTitle()

        addCompleteButton()

        addAutoSeekRow()

        initRecyclerView()

        setupResetButton()
    }

    private fun addCloseButton() {
        val closeView = UiViewFactory.createImageView(context, AppResources.drawable.qinpai_ic_close)
        closeView.scaleType = ImageView.ScaleType.CENTER
        val layoutParams = LayoutParams(UiStyles.titleButtonSize, UiStyles.titleButtonSize)
        layoutParams.leftMargin = UiStyles.spacingSmall
        layoutParams.topMargin = UiStyles.spacingSmall
        addView(closeView, layoutParams)
        closeView.setOnClickListener(AdjustCloseClickListener(this))
    }

    private fun addTitle() {
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.topMargin = UiStyles.panelSpacing
        addView(titleView, layoutParams)
    }

    private fun addCompleteButton() {
        val endView = UiViewFactory.createImageView(context, AppResources.drawable.icon_complete)
        endView.scaleType = ImageView.ScaleType.CENTER
        val layoutParams = LayoutParams(UiStyles.titleButtonSize, UiStyles.titleButtonSize)
        layoutParams.rightMargin = UiStyles.spacingSmall
        layoutParams.topMargin = UiStyles.spacingSmall
        layoutParams.gravity = Gravity.RIGHT
        addView(endView, layoutParams)
        endView.setOnClickListener(AdjustCompleteClickListener(this))
    }

    private fun initRecyclerView() {
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layoutParams.topMargin = UiStyles.listTopMargin
        // Keeps a dp60 strip at the bottom of the panel free of the list. The reset button is
        // anchored to that bottom edge.
        layoutParams.bottomMargin = UiStyles.dp60
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        val layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager

        // Every item, the first one included, gets panelSpacing on its left and nothing on its
        // right.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = UiStyles.panelSpacing
            }
        })
        addView(recyclerView, layoutParams)
    }

    private fun addAutoSeekRow() {
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, UiStyles.dp60)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.topMargin = UiStyles.seekRowTopMargin
        layoutParams.leftMargin = UiStyles.dp20
        layoutParams.rightMargin = UiStyles.dp20

        val seekLayout = LinearLayout(context)
        addView(seekLayout, layoutParams)

        autoTextView.setTextColor(Color.WHITE)
        autoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        autoTextView.setText(AppResources.string.auto)
        autoTextView.compoundDrawablePadding = UiStyles.spacingSmall
        autoTextView.setOnClickListener(AdjustAutoClickListener(this))


        seekBar.setValueHintDisplay(true)
        seekBar.setOnSeekBarChangeListener(AdjustSeekBarListener(this))

        val textLayoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        textLayoutParams.gravity = Gravity.CENTER_VERTICAL
        textLayoutParams.rightMargin = UiStyles.autoLabelMargin
        seekLayout.addView(autoTextView, textLayoutParams)
        // The label keeps its natural width, and the seek bar, added after it with MATCH_PARENT
        // and no weight, takes the width left over in the row.
        val seekBarLayoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        seekLayout.addView(seekBar, seekBarLayoutParams)
    }

    private fun setupBackground() {
        // Top-to-bottom gradient with the same corner rule as the item tiles: only the top two
        // corners are rounded, by panelSpacing.
        background = DrawableFactory.createRadiiGradientTopBottom(intArrayOf(UiStyles.panelGradientColor, Color.BLACK),
            floatArrayOf(UiStyles.panelSpacing.toFloat(), UiStyles.panelSpacing.toFloat(),
                UiStyles.panelSpacing.toFloat(), UiStyles.panelSpacing.toFloat(), 0f, 0f, 0f, 0f))
    }

    private fun setupResetButton() {
        resetView.setText(AppResources.string.reset_all)
        resetView.compoundDrawablePadding = UiStyles.dp5
        val drawable = ContextCompat.getDrawable(resetView.context, AppResources.drawable.ic_adjust_reset)
        // setCompoundDrawables uses the drawable's bounds as they are, so the icon only shows as a
        // dp12 square because of this line. A missing drawable leaves the text without an icon.
        drawable?.setBounds(0, 0, UiStyles.dp12, UiStyles.dp12)
        resetView.setCompoundDrawables(drawable, null, null, null)
        val resetLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        resetLayoutParams.bottomMargin = UiStyles.panelSpacing
        resetLayoutParams.leftMargin = UiStyles.panelSpacing
        resetLayoutParams.gravity = Gravity.BOTTOM
        addView(resetView, resetLayoutParams)
        resetView.setOnClickListener(AdjustResetClickListener(this))
    }

    /**
     * Items that are not selected return at once, so only the selected item drives the shared
     * label and bar. Without auto support the label is hidden. Otherwise its left icon shows
     * whether auto is on. In auto mode the bar still shows the stored progress but with the
     * disabled style.
     */
    fun setAdjustData(data: ShootData) {
        if (!data.isSelected) return

        if (!data.supportAuto) {
            autoTextView.setVisibility(View.GONE)
        } else {
            autoTextView.setVisibility(View.VISIBLE)
            autoTextView.setCompoundDrawablesWithIntrinsicBounds(if (data.isAuto) autoTextView.getContext().getDrawable(AppResources.drawable.shoot_auto_select) else autoTextView.getContext().getDrawable(AppResources.drawable.shoot_auto_unselect), null, null, null)
        }
        seekBar.setProgress(data.progress)



        if (data.isAuto) {
            seekBar.setDisabledStyle()
        } else {
            seekBar.setEnabledStyle()
        }
    }

    fun hideControls() {
        seekBar.visibility = View.GONE
        resetView.visibility = View.GONE
        // Edits the existing params object in place. The auto label in the seek row is left
        // visible.
        val layoutParams = recyclerView.layoutParams as LayoutParams
        layoutParams.topMargin = UiStyles.compactListTopMargin
    }

    fun setAdapter(adapter: AdjustAdapter) {
        recyclerView.adapter = adapter
    }

    fun setSeekMax(max: Int) {
        seekBar.setMax(max)
    }

    fun setTitleText(title: String) {
        titleView.text = title
    }

    /**
     * The seven events the panel's owner must handle. getItemTitle may return null.
     */
    interface Callback {

        fun onAutoClick()

        fun onValueChanged(progress: Int)

        fun onResetClick()

        fun onItemClick(action: Int)

        fun getItemTitle(position: Int): String?

        fun onCompleteClick()

        fun onCloseClick()
    }

}
