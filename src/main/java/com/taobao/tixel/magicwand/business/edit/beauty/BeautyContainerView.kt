/*
 * Hosts the beauty editing panel: a horizontal list of beauty options, a seek bar for the selected
 * option's strength, a reset text and an apply check box. Picking an option swaps currentData and
 * moves the seek bar to that option's stored value. Dragging the bar goes through
 * BeautyProgressListener, which writes into values and notifies presenter. setValues replaces the
 * whole map and resyncs the bar. presenter must be set before any later progress change, because
 * each change reaches it.
 */
package com.taobao.tixel.magicwand.business.edit.beauty

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.adjust.AdjustCallbacks
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.OptionItem
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.view.CommonCheckBox
import com.taobao.tixel.magicwand.common.view.marvelplayer.AppCompatSeekBar

class BeautyContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each lazy lookup works only after the layout is inflated at the start of init, so these
     * views must not be touched before that call.
     */
    private val rvBeauty by lazy {
        findViewById<RecyclerView>(R.id.rv_beauty)
    }

    private val tvReset by lazy {
        findViewById<TextView>(R.id.tv_reset)
    }

    private val rbApply by lazy {
        findViewById<CommonCheckBox>(R.id.rb_apply)
    }

    private val sbBeauty by lazy {
        findViewById<AppCompatSeekBar>(R.id.sb_beauty)
    }

    /**
     * Keyed by the selected option's mValue, with strengths from 0 to 1. Callers outside can
     * replace it only through setValues, while BeautyProgressListener changes entries in place.
     */
    internal var values: MutableMap<String, Float> = HashMap()
        private set

    lateinit var currentData: OptionItem<String>

    lateinit var presenter: AdjustCallbacks.Listener

    private var defaultValue = 0f

    init {
        View.inflate(context, R.layout.layout_beauty_container, this)
        initButtons(context)
        initItems(context)
        sbBeauty.apply {
            setPadding(ThemeConstants.dimen16Dp, 0, ThemeConstants.dimen16Dp, 0)
            setValueHintDisplay(true)
            background = null
            // The listener is attached after initItems, so the first progress set there does not
            // reach presenter, which is still unset at that point.
            setOnSeekBarChangeListener(BeautyProgressListener(this, this@BeautyContainerView))
        }
    }

    private fun updateSeekBarProgress() {
        // A stored 0.35 becomes progress 35. An option with no entry falls back to defaultValue,
        // which gives 0.
        sbBeauty.progress = ((values[currentData.mValue] ?: defaultValue) * 100).toInt()
    }

    private fun initItems(context: Context) {
        rvBeauty.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        val adapter = BeautyAdapter()
        // The first adapter item starts out selected, and currentData must be set before the
        // progress update reads it.
        currentData = adapter.getItems()[0]

        updateSeekBarProgress()

        adapter.setOnItemClickListener {
            currentData = it
            updateSeekBarProgress()
        }

        rvBeauty.adapter = adapter
    }

    private fun initButtons(context: Context) {
        tvReset.apply {
            setCompoundDrawables(
                ContextCompat.getDrawable(context, R.drawable.ic_adjust_reset)?.apply {
                    setBounds(0, 0, ThemeConstants.dp12, ThemeConstants.dp12)
                }, null, null, null
            )
            setOnClickListener(ResetClickListener(this@BeautyContainerView, context))
        }
        rbApply.apply {
            setOnClickListener(
                CheckBoxClickListener(this, this@BeautyContainerView)
            )
        }
    }

    fun setValues(values: Map<String, Float>) {
        // Copied into a mutable map, so later seek bar writes do not touch the caller's map.
        this.values = values.toMutableMap()
        updateSeekBarProgress()
    }

    fun setIPresenter(presenter: AdjustCallbacks.Listener) {
        this.presenter = presenter
    }

}
