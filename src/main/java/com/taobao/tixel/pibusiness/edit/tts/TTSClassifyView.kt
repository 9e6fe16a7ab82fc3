/*
 * Bottom-dialog content for the TTS picker. A FrameLayout stacks the category view, a fixed-height
 * ViewPager of voice pages, and two bottom toggles: one for auto-adjusting word duration and one
 * for applying to all clips. Page changes, voice taps and dialog state all go to one
 * OnTTSClassifyViewCallback. The pager adapter arrives later through setAdapter, so the view can
 * be built before data loads.
 */
package com.taobao.tixel.pibusiness.edit.tts

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.bridge.ActionNames
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog.DialogCloseListener
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.storage.SharedPrefs
import com.taobao.tixel.pifoundation.util.UiStyles
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.piuikit.common.CommonViewPager
import com.taobao.tixel.piuikit.common.UiViewFactory
import kotlin.jvm.internal.Ref

class TTSClassifyView(
    context: Context,
    private val mBaseEnv: EditorModelHolder,
    retriever: ViewProvider,
    private val mCallback: OnTTSClassifyViewCallback,
) : BottomDialogBaseView(context) {

    private val viewPager: CommonViewPager = CommonViewPager(context)
    /**
     * Assigned in getContentView rather than at its declaration, and every addView in init depends
     * on that having happened first.
     */
    private lateinit var container: FrameLayout

    init {
        // If getContentView has not run before this init block, reading the lateinit container
        // throws. Children are added in this order, so later ones draw over earlier ones where
        // they overlap.
        container.addView(
            retriever.getView(),
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        showCompleteButton()
        initViewPager()
        addAutoAdjustButton()
        addApplyAllButton()
    }

    fun getMBaseEnv(): EditorModelHolder {
        return mBaseEnv
    }

    override fun getTitleText(): String? {
        return ResourceUtil.getString(R.string.word_read)
    }

    /**
     * Each call creates a new container and replaces the stored reference.
     */
    override fun getContentView(): View? {
        container = FrameLayout(context)
        return container
    }

    fun setAdapter(adapter: PagerAdapter) {
        viewPager.setAdapter(adapter)
        // The offscreen limit equals the page count, so no page is destroyed while swiping; with 5
        // categories the limit is 5, which covers the largest distance of 4.
        viewPager.setOffscreenPageLimit(adapter.count)
    }

    fun setCurrentItem(position: Int) {
        viewPager.currentItem = position
    }

    /**
     * State changes from the base view are sent to the callback as dialog-close events.
     */
    override fun setState(state: Int) {
        mCallback.onDialogClose(state)
    }

    private fun initViewPager() {
        viewPager.addOnPageChangeListener(mCallback)
        // The pager is 90dp tall and sits 40dp below the container top, where the category view is
        // placed, with a 32dp bottom margin.
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen90dp)
        layoutParams.topMargin = UiStyles.dimen40dp
        layoutParams.bottomMargin = UiStyles.dimen32dp
        container.addView(viewPager, layoutParams)
    }

    private fun addAutoAdjustButton() {
        val checkedResId = ConfigRegistry.getConfig().getResId(
            ActionNames.INSTANCE.getResCheckboxCheck()
        )
        val uncheckedResId = ConfigRegistry.getConfig().getResId(
            ActionNames.INSTANCE.getResCheckboxUncheck()
        )
        // A Ref.ObjectRef holds the flag so the click lambda can change it; the stored value
        // defaults to true when nothing has been saved.
        val autoAdjust =
            Ref.ObjectRef<Boolean>()
        autoAdjust.element = SharedPrefs.getBoolean2(
            context, "auto_adjust_word_duration", true
        )
        val autoAdjustButton = TextView(context).apply {
            setText(R.string.tts_auto_adjust_duration)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(UiStyles.colorHex99FFFFFF)
            setCompoundDrawablesWithIntrinsicBounds(
                if (autoAdjust.element == true) checkedResId else uncheckedResId, 0, 0, 0
            )
            setCompoundDrawablePadding(UiStyles.dimen4dp)
            // Each tap flips the flag, swaps the checkbox icon and saves the new value under
            // "auto_adjust_word_duration", so the choice persists after the dialog closes.
            setOnClickListener {
                autoAdjust.element = !autoAdjust.element!!
                setCompoundDrawablesWithIntrinsicBounds(
                    if (autoAdjust.element == true) checkedResId else uncheckedResId, 0, 0, 0
                )
                SharedPrefs.setBoolean2(context, "auto_adjust_word_duration", autoAdjust.element!!)
            }
        }
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Anchored at the bottom left with 16dp side and bottom margins; the apply-all button
        // mirrors this at the bottom right.
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.topMargin = UiStyles.dimen110dp
        layoutParams.leftMargin = UiStyles.dimen16dp
        layoutParams.bottomMargin = UiStyles.dimen16dp
        container.addView(autoAdjustButton, layoutParams)
    }

    private fun addApplyAllButton() {
        val checkedResId = ConfigRegistry.getConfig().getResId(
            ActionNames.INSTANCE.getResCheckboxCheck()
        )
        val uncheckedResId = ConfigRegistry.getConfig().getResId(
            ActionNames.INSTANCE.getResCheckboxUncheck()
        )
        val autoAdjustButton: TextView = UiViewFactory.createSingleLineTextView(
            context, UiStyles.colorHex99FFFFFF, 12
        )
        autoAdjustButton.setText(R.string.tts_apply_all)
        // Click handling is passed to ApplyAllClickListener, which receives this view, the button
        // and both checkbox icon ids.
        autoAdjustButton.setOnClickListener(
            ApplyAllClickListener(
                this,
                autoAdjustButton,
                checkedResId,
                uncheckedResId
            )
        )
        // The first icon shown follows TTSUtils.isApplyAll(), the same flag submitWordClips reads
        // to choose between all word clips and only the selected one.
        autoAdjustButton.setCompoundDrawablesWithIntrinsicBounds(
            if (TTSUtils.isApplyAll()) checkedResId else uncheckedResId,
            0,
            0,
            0
        )
        autoAdjustButton.setCompoundDrawablePadding(UiStyles.dimen4dp)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
        layoutParams.topMargin = UiStyles.dimen110dp
        layoutParams.rightMargin = UiStyles.dimen16dp
        layoutParams.bottomMargin = UiStyles.dimen16dp
        container.addView(autoAdjustButton, layoutParams)
    }

    /**
     * One interface bundles page changes, dialog-close events and voice-item selection, so that a
     * single object, TTSClassifyPresenter in this document, receives everything this view sends
     * out.
     */
    public interface OnTTSClassifyViewCallback : ViewPager.OnPageChangeListener, DialogCloseListener,
        EditorTTSAdapter.TtsItemSelectListener {
    }
}
