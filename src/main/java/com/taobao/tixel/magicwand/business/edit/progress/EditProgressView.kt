/*
 * Bottom-dialog panel for setting a progress-bar label, with two modes. Text mode shows
 * topContainer, holding a tip or the current label, a ding button and a delete button. Edit mode
 * shows bottomContainer, holding an EditText and a complete button, and opens the keyboard. The
 * Callback decides whether editing and deleting are allowed. EditText changes go to a
 * ProgressTextWatcher that holds this view. The lateinit views are created in initTipViews and
 * initEditViews, so the getters throw if read before init finishes.
 */
package com.taobao.tixel.magicwand.business.edit.progress

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.magicwand.common.utils.ResourceUtils
import com.taobao.tixel.magicwand.common.view.ViewFactory
import com.taobao.tixel.util.KeyboardUtils
import com.taobao.tixel.util.drawable.DrawableUtils

class EditProgressView(context: Context, val mCallback: Callback) :
    BottomDialogBaseView(context) {
    private val deleteButton = ViewFactory.createImageView(context, R.drawable.ic_progress_delete)

    val textView: TextView
        get() = _textView
    private val tipView: TextView
        get() = _tipView
    private val editText: EditText
        get() = _editText

    private val topContainer = FrameLayout(context)
    private val bottomContainer = FrameLayout(context)

    private lateinit var _tipView: TextView
    private lateinit var _textView: TextView
    private lateinit var _editText: EditText

    init {
        initView()
        showCompleteButton()
        // 240dp is the text-mode height. showEditMode shrinks it to the 60dp of bottomContainer,
        // and showTextMode restores it.
        minimumHeight = ThemeConstants.dimen240Dp
        // Both containers sit in the same frame, and showEditMode and showTextMode keep only one
        // of them visible.
        addView(topContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        addView(
            bottomContainer,
            LayoutParams.MATCH_PARENT, ThemeConstants.dp60
        )
        initTipViews()
        initEditViews()
    }

    private fun initTipViews() {
        _tipView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 14)
        tipView.text = ResourceUtils.getString(R.string.progress_suggest_tip)
        val tipLP = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = ThemeConstants.dimen68Dp
            gravity = Gravity.CENTER_HORIZONTAL
        }
        topContainer.addView(tipView, tipLP)

        _textView = ViewFactory.createSingleLineTextView(context, ThemeConstants.textColorSecondary, 14)
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.text = ResourceUtils.getString(R.string.progress_text_hint)
        textView.background = DrawableUtils.createSolidRoundRect(ThemeConstants.inputBackgroundColor,  ThemeConstants.dp5)
        textView.setPadding(ThemeConstants.dp8, 0, 0, 0)

        // The label starts 64dp from the top and is 42dp tall, so it overlaps the tip at 68dp.
        // showTip and setHintText keep only one of the two visible.
        val labelLP =
            FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dimen42Dp).apply {
                topMargin = ThemeConstants.dimen64Dp
                leftMargin = ThemeConstants.dimen25Dp
                rightMargin = ThemeConstants.dimen25Dp
                gravity = Gravity.CENTER_HORIZONTAL
            }
        topContainer.addView(textView, labelLP)
        // Hidden until setHintText supplies a label.
        textView.visibility = View.INVISIBLE

        val dingView = ViewFactory.createImageView(context, R.drawable.ic_progress_ding)
        val dingLP =
            FrameLayout.LayoutParams(ThemeConstants.dp60, ThemeConstants.dp60).apply {
                bottomMargin = ThemeConstants.dimen50Dp
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }
        topContainer.addView(dingView, dingLP)

        // CENTER_HORIZONTAL plus the left margin moves the 32dp button right of centre. Its left
        // edge sits 70 - 16 = 54dp right of centre, which is 24dp past the right edge of the 60dp
        // ding view. A 64dp bottom margin centres it 80dp above the bottom, level with the ding
        // view's centre (50 + 60 / 2).
        val deleteLP =
            FrameLayout.LayoutParams(ThemeConstants.dimen32Dp, ThemeConstants.dimen32Dp).apply {
                bottomMargin = ThemeConstants.dimen64Dp
                leftMargin = ThemeConstants.dimen70Dp
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }
        topContainer.addView(deleteButton, deleteLP)
        deleteButton.setOnClickListener {
            // The label resets to the hint text, and showTip disables the button again. It stays
            // off until the owner calls setDeleteEnable(true).
            if (mCallback.isDeleteAllowed()) {
                textView.text = ResourceUtils.getString(R.string.progress_text_hint)
                showTip()
            }
        }
        setDeleteEnable(false)

        val dingTipView = ViewFactory.createSingleLineTextView(context, Color.WHITE, 14)
        dingTipView.text = ResourceUtils.getString(R.string.progress_ding_tip)
        val dingTipLP =
            FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = ThemeConstants.dimen10Dp
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            }
        topContainer.addView(dingTipView, dingTipLP)
        // Tapping the ding icon and tapping the label do the same thing. Each reports the current
        // label text, which may still be the hint string, and then enters edit mode.
        dingView.setOnClickListener {
            if (mCallback.isEditAllowed()) {
                mCallback.onTextChanged(textView.text.toString())
                showEditMode()
            }
        }
        textView.setOnClickListener {
            if (mCallback.isEditAllowed()) {
                mCallback.onTextChanged(textView.text.toString())
                showEditMode()
            }
        }
    }

    private fun initEditViews() {
        bottomContainer.setBackgroundColor(ThemeConstants.panelBackgroundColor)

        _editText = EditText(context)
        editText.setSingleLine(true)
        editText.gravity = Gravity.CENTER_VERTICAL
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        editText.setTextColor(Color.WHITE)
        editText.setHintTextColor(ThemeConstants.hintTextColor)
        editText.hint = ResourceUtils.getString(R.string.progress_text_hint)
        editText.background = DrawableUtils.createSolidRoundRect(ThemeConstants.inputBackgroundColor, ThemeConstants.dp5)
        editText.setPadding(ThemeConstants.dp8, 0, 0, 0)

        editText.addTextChangedListener(ProgressTextWatcher(this))

        val editTextLP = FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, ThemeConstants.dimen36Dp
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = ThemeConstants.dp12
            // The 60dp right margin leaves room for the 40dp complete button and its 12dp margin.
            rightMargin = ThemeConstants.dp60
        }
        bottomContainer.addView(editText, editTextLP)

        val completeView = ViewFactory.createImageView(context, R.drawable.icon_complete).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            // Only hides the keyboard and switches modes; editText is not read here.
            setOnClickListener {
                KeyboardUtils.closeKeybord(editText, context)
                showTextMode()
            }
        }
        val completeLP = FrameLayout.LayoutParams(
            ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp
        ).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            rightMargin = ThemeConstants.dp12
        }
        bottomContainer.addView(completeView, completeLP)

        // The panel starts in text mode.
        bottomContainer.visibility = View.GONE
    }

    /**
     * Returns a new empty frame; the real content is added directly to this view in init.
     */
    override fun getContentView(): View {
        return FrameLayout(context)
    }

    override fun getTitleText(): String {
        return ResourceUtils.getString(R.string.progress_bar)
    }

    /**
     * true only requests focus on bottomContainer and does not make it visible; false switches to
     * text mode.
     */
    fun setEditMode(isEditMode: Boolean) {
        if (isEditMode) {
            bottomContainer.requestFocus()
        } else {
            showTextMode()
        }
    }

    private fun showEditMode() {
        minimumHeight = ThemeConstants.dp60
        bottomContainer.visibility = View.VISIBLE
        topContainer.visibility = View.GONE
        KeyboardUtils.openKeybord(editText, context)
    }

    private fun showTextMode() {
        minimumHeight = ThemeConstants.dimen240Dp
        bottomContainer.visibility = View.GONE
        topContainer.visibility = View.VISIBLE
    }

    /**
     * Shows the tip in place of the label and turns delete off.
     */
    fun showTip() {
        tipView.visibility = View.VISIBLE
        textView.visibility = View.INVISIBLE
        setDeleteEnable(false)
    }

    fun setDeleteEnable(enable: Boolean) {
        deleteButton.isEnabled = enable
        // The disabled state is drawn at 60% opacity.
        deleteButton.alpha = if (enable) 1.0f else 0.6f
    }

    /**
     * Shows text as the label and hides the tip. It does not enable delete; the owner does that
     * through setDeleteEnable.
     */
    fun setHintText(text:String){
        tipView.visibility = View.INVISIBLE
        textView.visibility = View.VISIBLE
        textView.text = text
    }

    /**
     * Dialog action clicks pass unchanged to the Callback's close listener.
     */
    override fun onActionClick(action: Int) {
        mCallback.onDialogClose(action)
    }

    /**
     * isEditAllowed guards the ding and label taps, isDeleteAllowed guards the delete button, and
     * onTextChanged receives the label text when edit mode opens.
     */
    interface Callback : PresenterBottomDialog.OnDialogCloseListener {
        fun onTextChanged(text: String)
        fun getDefaultText(): String?
        fun isEditAllowed(): Boolean
        fun isDeleteAllowed(): Boolean
    }
}
