/*
 * Builds a bottom toolbar as a FrameLayout with up to three text buttons, all decided once in init
 * from hasUnsavedChanges. The buttons are a save button shown only without unsaved changes, an
 * edit button, and a right-aligned pill button reading complete or publish. Each click listener
 * receives this view. Because everything is built once, the layout does not follow later changes
 * to the unsaved state.
 */
package com.taobao.tixel.pibusiness.quick.edit.bottom

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

/**
 * 预览底部容器
 */
class QuickEditorBottomView(context: Context, val mCallback: QuickEditorBottomCallback) : FrameLayout(context) {

    init {
        initView()
    }

    private fun initView() {
        // The save button is added only when there are no unsaved changes.
        if (!mCallback.hasUnsavedChanges()) {
            //保存草稿
            val cancel: TextView = UiViewFactory.impl.createSingleLineTextView(
                    getContext(),
                    Color.WHITE,
                    13)
            cancel.text = ResourceUtils.getString(AppResources.StringRes2.save)
            cancel.gravity = Gravity.CENTER
            val saveDrawable: Drawable? = ResourcesCompat.getDrawable(cancel.resources,
                    AppResources.DrawableRes2.ic_editor_save, null)
            // setCompoundDrawables uses the drawable's own bounds, so an 18dp square must be set
            // before the icon is placed above the text.
            saveDrawable?.setBounds(0, 0, UiStyles.dimen18dp, UiStyles.dimen18dp)
            cancel.setCompoundDrawables(null, saveDrawable, null, null)
            cancel.compoundDrawablePadding = UiStyles.dp5
            cancel.setOnClickListener(BottomCancelClickListener(this))
            val cancelLayoutParam = LayoutParams(UiStyles.dimen40dp, LayoutParams.WRAP_CONTENT)
            cancelLayoutParam.gravity = Gravity.BOTTOM
            cancelLayoutParam.leftMargin = UiStyles.dp12
            cancelLayoutParam.bottomMargin = UiStyles.dp20
            addView(cancel, cancelLayoutParam)
        }

        //编辑
        val edit: TextView = UiViewFactory.impl
                .createSingleLineTextView(getContext(), Color.WHITE, 13)
        edit.text = ResourceUtils.getString(AppResources.StringRes2.edit)
        edit.gravity = Gravity.CENTER
        val editDrawable: Drawable? = ResourcesCompat.getDrawable(edit.resources,
                AppResources.DrawableRes2.icon_cut_white, null)
        editDrawable?.setBounds(0, 0, UiStyles.dimen18dp, UiStyles.dimen18dp)
        edit.setCompoundDrawables(null, editDrawable, null, null)
        edit.compoundDrawablePadding = UiStyles.dp5
        edit.setOnClickListener(BottomNextClickListener(this))
        val editLayoutParam = LayoutParams(UiStyles.dimen40dp, LayoutParams.WRAP_CONTENT)
        editLayoutParam.gravity = Gravity.BOTTOM
        // With the save button present (12dp margin, 40dp wide, ending at 52dp), edit starts at
        // 64dp and leaves a 12dp gap. Without it, edit takes the save button's 12dp slot.
        editLayoutParam.leftMargin = if (mCallback.hasUnsavedChanges()) UiStyles.dp12 else UiStyles.dimen64dp
        editLayoutParam.bottomMargin = UiStyles.dp20
        addView(edit, editLayoutParam)

        //完成或发布
        val nextStep: TextView = UiViewFactory.impl
                .createSingleLineTextView(getContext(), Color.WHITE, 15)
        // Reads "complete" when there are unsaved changes and the publish string otherwise.
        nextStep.text = ResourceUtils.getString(if (mCallback.hasUnsavedChanges()) AppResources.StringRes2.complete else AppResources.StringRes2.publish_alternative_remote_common)
        nextStep.gravity = Gravity.CENTER
        nextStep.setPadding(UiStyles.dp24, 0, UiStyles.dp24, 0)
        // Theme-coloured fill with a 20dp corner radius. On the 40dp-high button this gives fully
        // round ends.
        nextStep.background = DrawableFactory.createSolidRoundedGradient(ConfigRegistry.instance.getConfig().getThemeColor(),
                UiStyles.dp20)
        nextStep.minWidth = UiStyles.dimen100dp
        nextStep.setOnClickListener(BottomPreviewClickListener(this))
        val nextLayoutParam = LayoutParams(LayoutParams.WRAP_CONTENT, UiStyles.dimen40dp)
        // Anchored to the bottom-right corner, 12dp from the right edge and 20dp from the bottom,
        // matching the other buttons' bottom margin.
        nextLayoutParam.gravity = Gravity.BOTTOM or Gravity.RIGHT
        nextLayoutParam.rightMargin = UiStyles.dp12
        nextLayoutParam.bottomMargin = UiStyles.dp20
        addView(nextStep, nextLayoutParam)
    }
}
