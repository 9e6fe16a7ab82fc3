/*
 * Builds the adjustment panel: a horizontal list of options, a seek bar for the selected option's
 * value, a reset button, an apply checkbox and a one-key adjust button. Values live in a map keyed
 * by each option's mValue and are stored as seek-bar progress divided by 100. Choosing a list item
 * sets currentItem and refreshes the seek bar from that map, falling back to a default when the
 * key has no entry. Callers replace the whole map with updateValues or set one key with putValue,
 * and each call redraws the seek bar.
 */
package com.taobao.tixel.pibusiness.edit.adjust

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.bridge.ActionNames
import com.taobao.tixel.pibusiness.edit.bottom.dialog.OptionItem
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.widget.AppCompatSeekBar
import com.taobao.tixel.piuikit.widget.CommonCheckBox

class AdjustContainerView : ConstraintLayout {
    private val mAdjustList : RecyclerView
    private val mResetView : TextView
    private val mOneKeyAdjust : TextView
    private val mApplyCheckBox : CommonCheckBox
    internal val mSeekBar : AppCompatSeekBar

    var presenter : AdjustContract.Callback? = null
    /**
     * AdjustSeekListener writes into this map directly, and updateValues swaps in the caller's map
     * object, so later writes land in that caller's map.
     */
    internal var values : MutableMap<String, Float> = hashMapOf()
        private set

    /**
     * Set from the adapter's first item in the constructor; it must be assigned before
     * updateSeekBar runs, since isUnadjusted reads it.
     */
    internal lateinit var currentItem : OptionItem<String>

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0) : super(context, attrs, defStyleAttr) {
        inflate(context, AppResources.AppLayouts.layout_adjust_container, this)
        mAdjustList = findViewById(AppResources.IdRes.rv_adjust)
        mResetView = findViewById(AppResources.IdRes.tv_adjust_reset)
        mOneKeyAdjust = findViewById(AppResources.IdRes.tv_onekey_adjust)
        mApplyCheckBox = findViewById(AppResources.IdRes.rb_adjust_apply)
        mSeekBar = findViewById(AppResources.IdRes.sb_adjust)
        mApplyCheckBox.setResId(ConfigRegistry.getInstance().getResId(ActionNames.INSTANCE.getResCheckboxCheck()),
                ConfigRegistry.getInstance().getResId(ActionNames.INSTANCE.getResCheckboxUncheck()))
        mApplyCheckBox.isCheck = false

        val drawable = ContextCompat.getDrawable(context, AppResources.DrawableRes2.ic_adjust_reset )
        drawable?.setBounds(0, 0, UiStyles.dp12, UiStyles.dp12)
        mResetView.setCompoundDrawables(drawable, null, null, null)

        mResetView.setOnClickListener(ResetClickListener(this, context))
        mApplyCheckBox.setOnClickListener(CheckBoxClickListener(mApplyCheckBox, this))

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mAdjustList.layoutManager = layoutManager
        val adapter = AdjustAdapter()
        // The adapter's dataList must hold at least one item here, because the initial selection
        // is taken from index 0.
        currentItem = adapter.dataList[0]
        updateSeekBar()
        adapter.onItemClickListener = { item ->
            currentItem = item
            updateSeekBar()
        }
        mAdjustList.adapter = adapter

        mSeekBar.setPadding(UiStyles.dimen16dp, 0, UiStyles.dimen16dp, 0)
        mSeekBar.setValueHintDisplay(true)
        mSeekBar.background = null

        // The listener is attached only after the initial updateSeekBar call above, so that first
        // progress is in place before any change can be reported to the presenter.
        mSeekBar.setOnSeekBarChangeListener(AdjustSeekListener(this))

        val pdrawable = ContextCompat.getDrawable(context, AppResources.DrawableRes2.ic_onekey_adjust)
        pdrawable?.setBounds(0, 0, UiStyles.dimen16dp, UiStyles.dimen16dp)
        mOneKeyAdjust.setCompoundDrawables(pdrawable, null, null, null)
        mOneKeyAdjust.setOnClickListener(ApplyClickListener(this, context))
    }

    // True when the current item's intensity range starts at 0
    private fun isUnadjusted() = (AdjustConfig.intensityRanges[currentItem.mValue]?.first ?: 0f) == 0f

    private fun updateSeekBar() {
        // For example, a stored 0.35 gives progress 35. A missing key gives 0 or, for items whose
        // range starts above 0, 0.5, which gives 50. toInt truncates any fraction.
        mSeekBar.progress = (100 * (values[currentItem.mValue] ?: getDefaultProgress())).toInt()
        // The center line is drawn only for items whose default sits at the midpoint.
        mSeekBar.setDrawCenterLine(!isUnadjusted())
    }

    /**
     * An item with no entry in intensityRanges also counts as unadjusted, because the elvis falls
     * back to 0, so it defaults to 0.
     */
    private fun getDefaultProgress() = if(isUnadjusted()) 0f else 0.5f

    fun updateValues(values: MutableMap<String, Float>) {
        // Keeps the passed map itself rather than a copy.
        this.values = values
        updateSeekBar()
    }

    /**
     * Writes into the current map and redraws the seek bar even when key is not the selected item.
     */
    fun putValue(key: String, value: Float) {
        values[key] = value
        updateSeekBar()
    }

    fun setIPresenter(presenter: AdjustContract.Callback) {
        this.presenter = presenter
    }
}
