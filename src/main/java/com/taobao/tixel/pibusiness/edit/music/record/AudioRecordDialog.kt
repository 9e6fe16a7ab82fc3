/*
 * Builds a press-and-hold audio recording bottom dialog in three layers. The dialog installs the
 * presenter, the presenter owns the view and relays to the editor page, and the view turns touches
 * into record-state changes. A finger down on the round button sets the recording hint and calls
 * onRecordStateChanged(true). Lifting the finger or a cancelled gesture restores the idle hint and
 * passes false. Dialog state changes from the view's buttons go through setState and the presenter
 * into the dialog's close listener.
 */
package com.taobao.tixel.pibusiness.edit.music.record

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.edit.EditorView2
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BaseBottomDialog
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.ResourceUtil
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import com.taobao.tixel.piuikit.common.UiViewFactory

class AudioRecordDialog(context: Context, private val mBaseEnv: EditorModelHolder) : BaseBottomDialog(context) {

    init {
        // The dialog itself is passed as the close listener, so the presenter's onDialogClose
        // reaches this dialog.
        presenter = AudioRecordPresenter(context, mBaseEnv, this)
    }

    override fun getTrackPage() = "StartAudioRecord"

    override fun getTrackAction(): String = ResourceUtil.getString(R.string.record_audio)
}

/**
 * Press-and-hold recording panel. Holding the button records through the editor page registered
 * as "EditCallBack" (showSpeedPanel starts the recording, hideSpeedPanel stops it); any dialog
 * action closes the dialog.
 */
class AudioRecordPresenter(
    context: Context,
    private val baseEnv: EditorModelHolder,
    private val closeListener: PresenterDialog.DialogCloseListener
) : BasePresenter2(context) {
    /**
     * Created once along with the presenter, so getView returns this same instance on every call.
     */
    private val recordView = AudioRecordView(context, this)

    override fun getView(): View = recordView

    internal fun onRecordStateChanged(recording: Boolean) {
        // With no EditorView2 under "EditCallBack" the state change is dropped, although the view
        // has already updated its hint.
        val editCallback = baseEnv.getExtra<EditorView2>("EditCallBack") ?: return
        if (recording) {
            editCallback.showSpeedPanel()
        } else {
            editCallback.hideSpeedPanel()
        }
    }

    internal fun onDialogClose(state: Int) {
        closeListener.onDialogClose(state)
    }
}

/**
 * The record button with its hint below; the hint follows the record state.
 */
private class AudioRecordView(context: Context, private val presenter: AudioRecordPresenter) :
    BottomDialogBaseView(context) {

    init {
        // Only the complete action is offered, so the dialog is left through the state passed to
        // setState.
        showCompleteButton()
        hideCloseButton()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun getContentView(): View {
        val layout = FrameLayout(context)
        val hint: TextView = UiViewFactory.createSingleLineTextView(context, -1, 14)
        hint.text = ResourceUtil.getString(R.string.audio_record_touch)
        val button = View(context)
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.OVAL
        shape.setColor(0xFFFF4A4A.toInt())
        button.background = shape
        // The listener returns true for every event, so the button keeps the gesture and receives
        // the matching ACTION_UP or ACTION_CANCEL. ACTION_MOVE and other actions are consumed
        // without a state change.
        button.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> updateHint(hint, true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> updateHint(hint, false)
            }
            true
        }
        // An 80 dp round button, 20 dp from the top, with the hint in the 40 dp left below it.
        val lp = FrameLayout.LayoutParams(UiStyles.dimen80dp, UiStyles.dimen80dp)
        lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        lp.topMargin = UiStyles.dp20
        lp.bottomMargin = UiStyles.dimen40dp
        layout.addView(button, lp)
        val tlp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tlp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        tlp.bottomMargin = UiStyles.dimen10dp
        layout.addView(hint, tlp)
        return layout
    }

    private fun updateHint(hint: TextView, recording: Boolean) {
        // The hint text and the presenter call change together, so the label matches the last
        // state sent to the presenter.
        hint.text = ResourceUtil.getString(if (recording) R.string.audio_recording else R.string.audio_record_touch)
        presenter.onRecordStateChanged(recording)
    }

    override fun getTitleText(): String = ResourceUtil.getString(R.string.record_audio)

    override fun setState(state: Int) {
        // Every state from the base view is forwarded unchanged.
        presenter.onDialogClose(state)
    }
}
