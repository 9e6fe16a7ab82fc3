/*
 * Builds the beauty panel of a bottom dialog: a horizontal list of beauty options, a seek bar for
 * the selected option, a reset action and an apply checkbox. The view keeps a map of normalized
 * values per option key. Picking an item or calling setValues moves the seek bar to the stored
 * value. Seek bar changes flow through BeautySeekBarListener back into that map and on to the
 * presenter, so the presenter must be assigned before the bar first changes.
 */
package com.taobao.tixel.pibusiness.edit.beauty

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.bridge.ActionNames
import com.taobao.tixel.pibusiness.edit.adjust.AdjustContract
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.pibusiness.edit.bottom.dialog.OptionItem
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog.DialogCloseListener
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.widget.AppCompatSeekBar
import com.taobao.tixel.piuikit.widget.CommonCheckBox

/**
 * mCallback receives every state passed to setState.
 */
class BeautyContainerView(context: Context, val mCallback: DialogCloseListener)
    : BottomDialogBaseView(context) {

    lateinit var presenter: AdjustContract.Callback

    private val rvBeauty by lazy {
        findViewById<View>(AppResources.AppIds.rv_beauty) as RecyclerView
    }

    private val tvReset by lazy {
        findViewById<View>(AppResources.AppIds.tv_reset) as TextView
    }

    private val rbApply by lazy {
        findViewById<View>(AppResources.AppIds.rb_apply) as CommonCheckBox
    }

    private val sbBeauty by lazy {
        findViewById<View>(AppResources.AppIds.sb_beauty) as AppCompatSeekBar
    }

    /**
     * The option whose value the seek bar shows and edits; initItems sets it to the adapter's
     * first item.
     */
    lateinit var currentData: OptionItem<String>

    // Normalized (0..1) value per beauty key
    internal var values: MutableMap<String, Float> = HashMap()

    /**
     * Shown when values has no entry for the current key.
     */
    private var defaultValue = 0f

    private lateinit var container: ConstraintLayout

    /**
     * The seek bar listener is attached last, so the refresh inside initItems moves the bar
     * without reaching the presenter, which is not yet assigned at that point.
     */
    init {
        showCompleteButton()
        initActions(context)
        initItems(context)
        sbBeauty.setPadding(UiStyles.dimen16dp, 0, UiStyles.dimen16dp, 0)
        sbBeauty.setValueHintDisplay(true)
        sbBeauty.background = null
        sbBeauty.setOnSeekBarChangeListener(BeautySeekBarListener(sbBeauty, this))
    }

    /**
     * Keeps a copy of the map. If the refresh changes the progress, the listener fires and writes
     * back the progress-based value, so 0.375 is stored again as 0.37, and reports it to the
     * presenter.
     */
    fun setValues(valueMap: Map<String, Float>) {
        values = valueMap.toMutableMap()
        refreshSeekBar()
    }

    private fun initItems(context: Context) {
        val manager = LinearLayoutManager(context)
        manager.setOrientation(LinearLayoutManager.HORIZONTAL)
        rvBeauty.setLayoutManager(manager)
        val adapter = BeautyAdapter()
        currentData = adapter.items[0]
        refreshSeekBar()
        adapter.onItemClickListener = { data ->
            currentData = data
            refreshSeekBar()
        }
        rvBeauty.setAdapter(adapter)
    }

    private fun refreshSeekBar() {
        val value = values.get(currentData.mValue) ?: defaultValue
        // The conversion truncates, so 0.375 becomes progress 37.
        sbBeauty.progress = (value * 100).toInt()
    }

    private fun initActions(context: Context) {
        var resetIcon: Drawable? = ContextCompat.getDrawable(context, AppResources.DrawableRes2.ic_adjust_reset)
        resetIcon?.setBounds(0, 0, UiStyles.dp12, UiStyles.dp12)
        tvReset.setCompoundDrawables(resetIcon, null, null, null)
        tvReset.setOnClickListener(ResetClickListener(this, context))
        rbApply.setResId(ConfigRegistry.getConfig().getResId(ActionNames.INSTANCE.getResCheckboxCheck()),
                ConfigRegistry.getConfig().getResId(ActionNames.INSTANCE.getResCheckboxUncheck()))
        rbApply.setCheck(false)
        rbApply.setOnClickListener(CheckClickListener(rbApply, this))
    }

    /**
     * The layout is inflated into a new ConstraintLayout, which is also kept in container.
     */
    override fun getContentView(): View {
        container = ConstraintLayout(getContext())
        View.inflate(getContext(), AppResources.AppLayouts.layout_beauty_container, container)
        return container
    }

    override fun getTitleText() = ResourceUtils.getString(AppResources.StringRes2.beauty)

    /**
     * The state goes only to mCallback.
     */
    override fun setState(state: Int) {
        mCallback.onDialogClose(state)
    }

    fun setIPresenter(presenter: AdjustContract.Callback) {
        this.presenter = presenter
    }
}
