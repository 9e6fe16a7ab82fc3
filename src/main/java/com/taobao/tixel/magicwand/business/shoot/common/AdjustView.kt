/*
 * A bottom panel for tuning one shooting setting, with a title bar holding close and complete
 * icons, a row with an auto label and a seek bar, a horizontal list of option items and a
 * reset-all label. The init block builds these children in a fixed order. Each control hands this
 * view to its own listener class, and those listeners reach the private seek bar through
 * getSeekBar(). The owner sets the adapter, the title and the seek range, then calls bindData()
 * with the current item. hideControls() cuts the panel down to mostly the list.
 */
package com.taobao.tixel.magicwand.business.shoot.common

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.magicwand.common.view.marvelplayer.AppCompatSeekBar
import com.taobao.tixel.util.drawable.DrawableUtils

class AdjustView(context: Context, val callback: AdjustCallback) : FrameLayout(context) {
    fun setAdapter(adapter: AdjustAdapter) {
        recyclerView.adapter = adapter
    }

    private val autoView = TextView(context)
    private val seekBar = AppCompatSeekBar(context)
    private val titleView = ViewFactory.createTextView(context, Color.WHITE, 16)
    private val recyclerView = RecyclerView(context)
    private val resetView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 14)

    /**
     * The init block must stay below the property declarations: Kotlin runs initializers and init
     * blocks top to bottom, so the views used here would still be null if it came first.
     */
    init {
        setupBackground()
        addCloseButton()
        addTitleView()
        addOkButton()
        addAutoControls()
        initRecyclerView()
        initResetView()
    }


    private fun addCloseButton() {
        val ivCancel = ViewFactory.createImageView(context, R.drawable.ic_close).apply {
            scaleType = ImageView.ScaleType.CENTER
        }

        val params = LayoutParams(ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp).apply {
            leftMargin = ThemeConstants.dimen6Dp
            topMargin = ThemeConstants.dimen6Dp
        }
        addView(ivCancel, params)
        ivCancel.setOnClickListener(AdjustViewCloseClickListener(this@AdjustView))
    }

    private fun addTitleView() {
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.topMargin = ThemeConstants.dimen16Dp
        addView(titleView, params)
    }

    private fun addOkButton() {
        val ivOk = ViewFactory.createImageView(context, R.drawable.icon_complete).apply {
            scaleType = ImageView.ScaleType.CENTER
        }

        val params = LayoutParams(ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp).apply {
            rightMargin = ThemeConstants.dimen6Dp
            topMargin = ThemeConstants.dimen6Dp
            gravity = Gravity.RIGHT
        }
        addView(ivOk, params)
        ivOk.setOnClickListener(AdjustViewResetClickListener(this@AdjustView))
    }

    private fun initRecyclerView() {
        val params = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        // The list starts dimen120Dp from the top, below the title bar and the seek-bar row, which
        // starts at dimen46Dp and is dp60 tall. hideControls() later cuts this margin to
        // dimen80Dp.
        params.topMargin = ThemeConstants.dimen120Dp
        params.bottomMargin = ThemeConstants.dp60

        recyclerView.also {
            it.overScrollMode = OVER_SCROLL_NEVER
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
            // Every item, the first included, gets a dimen16Dp gap on its left and none on its
            // right, so there is no gap after the last item.
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.left = ThemeConstants.dimen16Dp
                }
            })
        }
        addView(recyclerView, params)
    }

    private fun addAutoControls() {
        val params = LayoutParams(MATCH_PARENT, ThemeConstants.dp60)
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.topMargin = ThemeConstants.dimen46Dp
        params.leftMargin = ThemeConstants.dp20
        params.rightMargin = ThemeConstants.dp20

        val llSeekBar = LinearLayout(context)
        addView(llSeekBar, params)

        val autoParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            rightMargin = ThemeConstants.dimen10Dp
        }
        autoView.setTextColor(Color.WHITE)
        autoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        autoView.setText(R.string.auto)
        autoView.compoundDrawablePadding = ThemeConstants.dimen6Dp
        llSeekBar.addView(autoView, autoParams)
        autoView.setOnClickListener(AdjustViewConfirmClickListener(this@AdjustView))

        seekBar.setValueHintDisplay(true)

        // A MATCH_PARENT width in a horizontal LinearLayout gives the seek bar whatever width the
        // auto label leaves, or the whole row when the label is GONE.
        var weightParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        llSeekBar.addView(seekBar, weightParams)

        seekBar.setOnSeekBarChangeListener(AdjustSeekBarListener(this@AdjustView))
    }

    private fun setupBackground() {
        background = DrawableUtils.createVerticalGradient(intArrayOf(ThemeConstants.color66000000, Color.BLACK), ThemeConstants.dimen16Dp)
    }

    private fun initResetView() {
        val tv = resetView.also {
            it.setText(R.string.reset_all)
            it.compoundDrawablePadding = ThemeConstants.dp5
            // setCompoundDrawables needs explicit bounds, hence the dp12 square; if ContextCompat
            // returns null, the label simply has no icon.
            it.setCompoundDrawables(ContextCompat.getDrawable(it.context, R.drawable.ic_adjust_reset)?.apply {
                setBounds(0, 0, ThemeConstants.dp12, ThemeConstants.dp12)
            }, null, null, null)
        }

        val baseParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            .apply {
                bottomMargin = ThemeConstants.dimen16Dp
                leftMargin = ThemeConstants.dimen16Dp
            }
        // CENTER_VERTICAL (0x10) is a subset of BOTTOM (0x50), so the combined gravity is just
        // BOTTOM. With no horizontal flag, the label sits at the left, offset by leftMargin.
        baseParams.gravity = Gravity.CENTER_VERTICAL or Gravity.BOTTOM
        addView(resetView, baseParams)

        tv.setOnClickListener(AdjustViewCancelClickListener(this@AdjustView))
    }

    fun setTitleText(title: String) {
        titleView.text = title
    }

    fun setSeekMax(max: Int) {
        seekBar.max = max
    }


    /**
     * An unselected item makes this return without touching any control, so the panel keeps
     * showing the selected item. For a selected item, the auto label appears only if supportAuto
     * is set, and its icon reflects isAuto. The seek bar takes the item's progress and is disabled
     * while auto is on. For example, the exposure item in AdjustItems sets progress to 50 and,
     * with isDynamicSeekBar, a center line.
     */
    fun bindData(curItem: ShootData) {
        if (!curItem.isSelected) {
            return
        }
        autoView.also {
            if (!curItem.supportAuto) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                val res = if (curItem.isAuto) {
                    R.drawable.shoot_auto_select
                } else {
                    R.drawable.shoot_auto_unselect
                }
                it.setCompoundDrawablesWithIntrinsicBounds(it.context.getDrawable(res), null, null, null);
            }
        }


        seekBar.also {
            it.progress = curItem.progress
            it.setDrawCenterLine(curItem.isDynamicSeekBar)

            if (curItem.isAuto) {
                it.disableSeekBar()
            } else {
                it.enableSeekBar()
            }
        }
    }

    /**
     * Hides the seek bar and the reset label but leaves the auto label alone. It moves the list up
     * from dimen120Dp to dimen80Dp by editing the list's existing layout params in place.
     */
    fun hideControls() {
        seekBar.visibility = View.GONE
        resetView.visibility = View.GONE
        (recyclerView.layoutParams as LayoutParams).topMargin = ThemeConstants.dimen80Dp;
    }

    /**
     * Implemented by the panel's owner, passed in the constructor and exposed as the public
     * callback property.
     */
    interface AdjustCallback {
        fun getItemLabel(position: Int): String
        fun onAutoClick()
        fun onResetClick()
        fun onOkClick()
        fun onCloseClick()
        fun onValueChanged(value: Int)
        fun onValueSelected(value: Int)
    }

    /**
     * Reached by the click listeners of this package (written in Java).
     */
    companion object {
        @JvmStatic
        fun getSeekBar(view: AdjustView): AppCompatSeekBar = view.seekBar
    }
}
