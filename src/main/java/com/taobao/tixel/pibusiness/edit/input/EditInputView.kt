/*
 * Builds a black bar pinned to the bottom that holds a text field, a switch icon and a 50dp-wide
 * icon at the right edge, and lifts the bar above the soft keyboard on request. The constructor
 * creates the views first, then adds the container and fills it. Edits in the field reach the
 * callback through EditTextWatcher. The switch icon is wired to ConfirmClickListener and the
 * right-edge icon to CancelClickListener. showKeyboard and hideKeyboard post their focus change so
 * that it runs after the keyboard call.
 */
package com.taobao.tixel.pibusiness.edit.input

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.KeyboardUtils
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.widget.KeyBoardLayout

class EditInputView(context: Context, val mCallback: Callback) : KeyBoardLayout(context) {
    interface Callback : InputTextListener {
        fun onCancel()

        fun onConfirm()
    }

    val mWordActiveContainer: FrameLayout
    private val switchIcon: ImageView
    val mEditText: EditText

    val text: String
        get() = mEditText.text.toString()

    init {
        mWordActiveContainer = FrameLayout(context)
        mEditText = EditText(context)
        switchIcon = ImageView(context)
        switchIcon.setImageResource(AppResources.DrawableRes2.ic_switch_text)
        switchIcon.scaleType = ImageView.ScaleType.CENTER
        addContainer()
        initEditText()
        initSwitchIcon()
        initConfirmButton()
    }

    private fun addContainer() {
        mWordActiveContainer.setBackgroundColor(Color.BLACK)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the bar spans the full width and is as
        // tall as its content.
        val layoutParams = FrameLayout.LayoutParams(-1, -2)
        // 80 is Gravity.BOTTOM (0x50), which anchors the bar to the bottom edge of this layout.
        layoutParams.gravity = 80
        this.addView(mWordActiveContainer, layoutParams)
    }

    private fun initEditText() {
        mEditText.background = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex303030, UiStyles.dimen3dp)
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        mEditText.setHint(AppResources.StringRes2.input_hint)
        mEditText.setPadding(UiStyles.dimen4dp, UiStyles.dimen4dp, UiStyles.dimen4dp, UiStyles.dimen4dp)
        mEditText.setHintTextColor(UiStyles.colorHexB3FFFFFF)
        mEditText.setTextColor(Color.WHITE)
        mEditText.minHeight = UiStyles.dimen36dp
        mEditText.gravity = Gravity.CENTER_VERTICAL
        mEditText.addTextChangedListener(EditTextWatcher(this))
        val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(-1, -2)
        // 16 is Gravity.CENTER_VERTICAL (0x10).
        layoutParams.gravity = 16
        layoutParams.leftMargin = UiStyles.dp12
        // The 50dp right margin keeps the field clear of the 50dp-wide icon that initConfirmButton
        // places at the right edge.
        layoutParams.rightMargin = UiStyles.dimen50dp
        layoutParams.topMargin = UiStyles.dp8
        layoutParams.bottomMargin = UiStyles.dp8
        mWordActiveContainer.addView(mEditText, layoutParams)
    }

    private fun initSwitchIcon() {
        val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(UiStyles.dimen36dp, UiStyles.dimen36dp)
        // 85 is Gravity.BOTTOM or Gravity.RIGHT (0x50 | 0x05). With the same 50dp right margin,
        // the icon sits over the field's right end, just left of the right-edge icon.
        layoutParams.gravity = 85
        layoutParams.bottomMargin = UiStyles.dimen6dp
        layoutParams.rightMargin = UiStyles.dimen50dp
        mWordActiveContainer.addView(switchIcon, layoutParams)
        switchIcon.setOnClickListener(ConfirmClickListener(this))
    }

    private fun initConfirmButton() {
        val icCancel = ImageView(context)
        icCancel.setImageResource(AppResources.DrawableRes2.icon_complete)
        icCancel.scaleType = ImageView.ScaleType.CENTER
        // The icon is 50dp wide and matches the bar's height.
        val layoutParams = FrameLayout.LayoutParams(UiStyles.dimen50dp, -1)
        layoutParams.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        mWordActiveContainer.addView(icCancel, layoutParams)
        icCancel.setOnClickListener(CancelClickListener(this))
    }

    fun hideKeyboard() {
        KeyboardUtils.closeKeybord(mEditText, context)
        // Clearing focus is posted, so it runs on a later pass of the message queue, after the
        // keyboard close call.
        post(ClearFocusRunnable(this))
    }

    fun hideSwitchIcon() {
        switchIcon.visibility = View.GONE
    }

    fun showKeyboard() {
        KeyboardUtils.openKeybord(mEditText, context)
        post(RequestFocusRunnable(this))
    }

    // Moves the input bar above the soft keyboard, or back to its resting place.
    fun shiftForKeyboard(up: Boolean) {
        if (up) {
            // The bar is lifted by exactly the keyboard height: an 800px keyboard gives a
            // translationY of -800f. The comparison skips writing a value that is already set.
            if (mWordActiveContainer.translationY != (-KeyBoardLayout.getKeyboardHeight(context)).toFloat()) {
                mWordActiveContainer.translationY = (-KeyBoardLayout.getKeyboardHeight(context)).toFloat()
            }
        } else if (mWordActiveContainer.translationY != 0.0f) {
            mWordActiveContainer.translationY = 0.0f
        }
    }

    /**
     * Null leaves the field untouched. Otherwise the cursor moves to the end, so "abc" gives
     * selection 3.
     */
    fun setInitText(initText: String?) {
        if (initText != null) {
            mEditText.setText(initText)
            mEditText.setSelection(initText.length)
        }
    }
}
