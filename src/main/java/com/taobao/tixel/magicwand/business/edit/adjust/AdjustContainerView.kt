/*
 * Adjustment panel with a horizontal list of adjust options, a seek bar for the selected option's
 * value, a reset button, an apply checkbox and a one-key button. Values live in adjustValues,
 * keyed by each option's mValue and stored as seek-bar fractions from 0 to 1. Selecting an option,
 * reset, setValues and putValue all end in updateSeekBar, which redraws the bar from that map.
 * AdjustSeekBarListener writes bar changes back into the map and forwards them to presenter.
 */
package com.taobao.tixel.magicwand.business.edit.adjust

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.OptionItem
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonCheckBox
import com.taobao.tixel.magicwand.common.view.marvelplayer.AppCompatSeekBar

class AdjustContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * These views are looked up lazily on first access, and lazy keeps the first result, so they
     * must not be touched before the inflate in init.
     */
    private val rvAdjust by lazy {
        findViewById<RecyclerView>(R.id.rv_adjust)
    }
    private val tvAdjustReset by lazy {
        findViewById<TextView>(R.id.tv_adjust_reset)
    }
    private val tvOneKeyAdjust by lazy {
        findViewById<TextView>(R.id.tv_onekey_adjust)
    }
    private val rbAdjustApply by lazy {
        findViewById<CommonCheckBox>(R.id.rb_adjust_apply)
    }
    internal val sbAdjust by lazy {
        findViewById<AppCompatSeekBar>(R.id.sb_adjust)
    }
    /**
     * Held by reference: setValues installs the caller's map, so later slider moves and putValue
     * calls write into it. Reset swaps in a new map instead of clearing the old one.
     */
    internal var adjustValues: MutableMap<String, Float> = HashMap()
    internal lateinit var currentData: OptionItem<String>

    var presenter: AdjustCallbacks.Listener? = null

    /**
     * True when the option's range starts at 0 or the option has no entry in AdjustRanges.RANGES.
     * Such options rest at 0 with no centre line; the others rest at the midpoint.
     */
    private val isDefaultValue: Boolean
        get() {
            return (AdjustRanges.RANGES[currentData.mValue]?.first ?: 0f) == 0f
        }

    init {
        View.inflate(context, R.layout.layout_adjust_container,
            this)

        tvAdjustReset.apply {
            // setCompoundDrawables draws the drawable with its own bounds, so the icon needs the
            // explicit 12dp bounds to be visible.
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_adjust_reset)
            drawable?.setBounds(0, 0, ThemeConstants.dp12, ThemeConstants.dp12)
            setCompoundDrawables(drawable, null, null, null)
            setOnClickListener { _ ->
                adjustValues = HashMap()
                presenter?.onReset()
                updateSeekBar()
            }
        }
        rbAdjustApply.setOnClickListener {
            presenter?.onEnabledChanged(!rbAdjustApply.isCheck)
            updateSeekBar()
        }
        rvAdjust.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        val adjustAdapter = AdjustAdapter()
        // currentData must be set before updateSeekBar, which reads it. This first call runs
        // before the seek-bar listener is attached further down.
        currentData = adjustAdapter.items[0]
        updateSeekBar()
        adjustAdapter.onItemClickListener = {
            currentData = it
            updateSeekBar()
        }
        rvAdjust.adapter = adjustAdapter

        sbAdjust.apply {
            setPadding(ThemeConstants.dimen16Dp, 0, ThemeConstants.dimen16Dp, 0)
            setValueHintDisplay(true)
            background = null
            setOnSeekBarChangeListener(AdjustSeekBarListener(this@AdjustContainerView))
        }
        tvOneKeyAdjust.apply {
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_onekey_adjust)
            drawable?.setBounds(0, 0, ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp)
            setCompoundDrawables(drawable, null, null, null)
            setOnClickListener(PresenterActionClickListener(this@AdjustContainerView, context))

        }
    }

    private fun updateSeekBar() {
        sbAdjust.apply {
            // The stored fraction, or the default if the option has no value, is multiplied by
            // 100. For example, 0.37 gives 37, and an unset option whose range does not start at 0
            // gives 50.
            progress = ((adjustValues[currentData.mValue] ?: getDefaultProgress()) * 100).toInt()
            setDrawCenterLine(!isDefaultValue)
        }
    }

    private fun getDefaultProgress(): Float {
        return if (isDefaultValue) {
            0f
        } else {
            0.5f
        }
    }

    fun setValues(values: MutableMap<String, Float>) {
        adjustValues = values
        updateSeekBar()
    }

    fun putValue(key: String, value: Float) {
        adjustValues[key] = value
        updateSeekBar()
    }

    fun setIPresenter(presenter: AdjustCallbacks.Listener) {
        this.presenter = presenter
    }
}
