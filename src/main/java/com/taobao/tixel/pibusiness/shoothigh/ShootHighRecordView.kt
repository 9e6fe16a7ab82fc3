/*
 * Lays out the shooting screen controls: a record button, a time label and a confirm button added
 * in onViewReady, plus a preview strip and two overlays that callers attach later. Record and
 * confirm clicks are forwarded to the ShootHighCallback given to the constructor.
 * setRecordingState, setRecordTimerShown and setPanelHidden share recordTimerShown to decide
 * whether the time label, confirm button, extra text and preview strip come back. Each control's
 * bottom margin is the smaller of a height-based margin and the space left below a frame whose
 * height is 16/9 of the screen width.
 */
package com.taobao.tixel.pibusiness.shoothigh

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.shoothigh.common.AbsShootRecordView
import com.taobao.tixel.pibusiness.shoothigh.common.RecordButtonView
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.ResourceUtils
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles.dimen100dp
import com.taobao.tixel.pifoundation.util.style.UiStyles.dimen10dp
import com.taobao.tixel.pifoundation.util.style.UiStyles.dimen110dp
import com.taobao.tixel.pifoundation.util.style.UiStyles.dimen125dp
import com.taobao.tixel.pifoundation.util.style.UiStyles.dimen31dp
import com.taobao.tixel.pifoundation.util.style.UiStyles.dimen32dp
import com.taobao.tixel.pifoundation.util.style.UiStyles.dimen3dp
import com.taobao.tixel.pifoundation.util.style.UiStyles.dimen40dp
import com.taobao.tixel.pifoundation.util.style.UiStyles.dimen50dp
import com.taobao.tixel.pifoundation.util.style.UiStyles.dimen78dp
import com.taobao.tixel.pifoundation.util.style.UiStyles.dimen80dp
import com.taobao.tixel.pifoundation.util.style.UiStyles.dimen90dp
import com.taobao.tixel.pifoundation.util.style.UiStyles.dp12
import com.taobao.tixel.pifoundation.util.style.UiStyles.dp24
import com.taobao.tixel.pifoundation.util.style.UiStyles.recordButtonBottomOffset
import com.taobao.tixel.pifoundation.util.style.UiStyles.screenHeight
import com.taobao.tixel.pifoundation.util.style.UiStyles.screenWidth
import com.taobao.tixel.piuikit.common.UiViewFactory

open class ShootHighRecordView(context: Context, callback: ShootHighCallback) : AbsShootRecordView(context, callback) {
    private var extraText: TextView? = null
    private var overlayView: View? = null
    private var secondOverlayView: View? = null

    /**
     * The cast holds while the inherited callback is the one passed to the constructor, which must
     * be a ShootHighCallback.
     */
    fun getHighCallback(): ShootHighCallback {
        return callback as ShootHighCallback
    }

    private var recordButton: RecordButtonView =
            RecordButtonView(context)

    private var timeLabel: TextView = UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 14)

    private var confirmButton: TextView = UiViewFactory.impl.createSingleLineTextView(context, Color.WHITE, 14)
    private var recordTimerShown: Boolean = false

    private var bottomView: View? = null

    /**
     * Children are stacked in addView order, so the confirm button is drawn over the time label
     * and record button, and views attached later, such as overlays, lie over all three.
     */
    override fun onViewReady() {
        addRecordButton()

        addTimeLabel()

        addConfirmButton()
    }

    private fun addRecordButton() {
        val recordBtnConstraint = FrameLayout.LayoutParams(
                dimen100dp,
                dimen100dp)
        recordBtnConstraint.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // 16 / 9f forces float division; 16 / 9 would be 1. With a 1080-wide, 2340-high screen the
        // frame height is 1920, so extraMargin is 420 plus dimen40dp.
        val extraMargin = screenHeight - (screenWidth * (16 / 9f)).toInt() + dimen40dp
        // On that 2340-high screen bottomMargin is dimen125dp, so the result is the smaller of
        // dimen125dp plus recordButtonBottomOffset and 420 plus dimen40dp.
        recordBtnConstraint.bottomMargin = Math.min(bottomMargin + recordButtonBottomOffset, extraMargin)
        recordButton.setImageResource(R.drawable.icon_image_take)
        addView(recordButton, recordBtnConstraint)

        recordButton.setOnClickListener(RecordClickListener(this))
    }

    private fun addTimeLabel() {
        val lp = FrameLayout.LayoutParams(
                dimen78dp,
                dp24)
        lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        val extraMargin = screenHeight - (screenWidth * (16 / 9f)).toInt() + dimen10dp
        // Uses the same rule as the record button, but with dimen10dp as the extra space and no
        // offset.
        lp.bottomMargin = Math.min(bottomMargin, extraMargin)

        timeLabel.apply {
            // Stays hidden until setRecordTime or setRecordingState(true) shows it.
            visibility = View.GONE
            gravity = Gravity.CENTER
            setBackgroundDrawable(DrawableFactory.createSolidRoundedGradient(ConfigRegistry.instance.config.primaryColor(), dp12))
        }
        addView(timeLabel, lp)
    }

    private fun addConfirmButton() {
        val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.BOTTOM or Gravity.RIGHT
        lp.rightMargin = dimen50dp
        val extraMargin = screenHeight - (screenWidth * (16 / 9f)).toInt() + dimen50dp
        lp.bottomMargin = Math.min(bottomMargin + dimen31dp, extraMargin)

        val resource = resources.getDrawable(R.drawable.ic_shoot_next)
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
        // icon draws with whatever bounds it already holds.
        resource.setBounds(0, 0, dimen32dp, dimen32dp)

        confirmButton.apply {
            gravity = Gravity.CENTER
            text = ResourceUtils.getString(R.string.merge_video)
            compoundDrawablePadding = dimen3dp
            setCompoundDrawables(null, resource, null, null)
            visibility = View.GONE
            // The listener keeps this same drawable so it can put the next icon back after a
            // click.
            setOnClickListener(PreviewClickListener(this@ShootHighRecordView, resource))
        }
        addView(confirmButton, lp)
    }

    private val bottomMargin: Int
        get() = if (screenHeight <= 1920) {
            dimen90dp
        } else dimen125dp

    private fun updateConfirmDrawable(init: Boolean) {
        // init true selects the take-picture-ok icon and its label; false selects the next icon
        // and the merge label, each sized to dimen32dp.
        val resource = resources.getDrawable(if (init) R.drawable.icon_take_picture_ok else R.drawable.ic_shoot_next)
        resource.setBounds(0, 0, dimen32dp, dimen32dp)
        confirmButton.text = if (init) "拍好了" else "合成视频"
        confirmButton.setCompoundDrawables(null, resource, null, null)
    }

    fun setRecordTime(time: String, duration: Long) {
        timeLabel.text = time
        timeLabel.visibility = View.VISIBLE
        // Progress is duration divided by 3, so a duration of 9 gives 3.0.
        recordButton.setProgress(duration / 3f)
    }

    fun showOverlay() {
        overlayView?.apply {
            visibility = View.VISIBLE
        }
    }

    fun hideOverlay() {
        overlayView?.apply {
            visibility = View.GONE
        }
    }

    fun showSecondOverlay() {
        secondOverlayView?.apply {
            visibility = View.VISIBLE
        }
    }

    fun hideSecondOverlay() {
        secondOverlayView?.apply {
            visibility = View.GONE
        }
    }

    fun isOverlayShowing(): Boolean {
        // A null overlay counts as hidden, because null never equals View.VISIBLE.
        return secondOverlayView?.visibility == View.VISIBLE || overlayView?.visibility == View.VISIBLE
    }

    /**
     * Adds the preview strip at the bottom of the view.
     */
    fun addPreviewView(preview: View) {
        // Kept so the visibility methods below can hide and restore the strip.
        bottomView = preview
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dimen80dp)
        params.gravity = Gravity.BOTTOM
        params.bottomMargin = dimen10dp

        // The preview must be a ViewGroup whose first child has FrameLayout.LayoutParams, or the
        // cast throws.
        val realView = (preview as ViewGroup).getChildAt(0)
        val childParams = realView.layoutParams as FrameLayout.LayoutParams
        // Zeroing the child's own margin leaves the outer dimen10dp margin as the only bottom
        // offset.
        childParams.bottomMargin = 0
        addView(preview, params)
    }

    fun addOverlay(v: View) {
        overlayView = v
        // While this overlay is visible, RecordClickListener ignores record clicks.
        addView(v, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    fun addSecondOverlay(v: View) {
        secondOverlayView = v
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // The second overlay leaves the bottom dimen110dp uncovered, and RecordClickListener does
        // not check it.
        lp.bottomMargin = dimen110dp
        addView(v, lp)
    }

    fun setPanelHidden(hidden: Boolean) {
        // Hiding clears every control. Showing always restores the record button, but restores the
        // time label, confirm button, extra text and strip only when recordTimerShown is set.
        if (hidden) {
            confirmButton.visibility = View.GONE

            if (extraText != null) {
                extraText!!.visibility = View.GONE
            }

            recordButton.visibility = View.GONE
            timeLabel.visibility = View.GONE

            bottomView?.visibility = View.GONE
        } else {
            if (recordTimerShown) {
                timeLabel.visibility = View.VISIBLE
                confirmButton.visibility = View.VISIBLE
                if (extraText != null) {
                    extraText!!.visibility = View.VISIBLE
                }
                bottomView?.visibility = View.VISIBLE
            } else {
                timeLabel.visibility = View.GONE
                bottomView?.visibility = View.GONE
            }
            recordButton.visibility = View.VISIBLE
        }
        // The composition event is sent on every call, for both hiding and showing.
        ShootHighTracker.trackComposition()
    }


    fun setRecordingState(recording: Boolean) {

        // Ending a recording sets recordTimerShown, and only setRecordTimerShown(false) clears it
        // again.
        if (!recording) {
            recordTimerShown = true
        }

        if (recording) {
            // Each new recording restarts the label at zero and hides the confirm button, extra
            // text and strip.
            timeLabel.text = "00:00:00"
            timeLabel.visibility = View.VISIBLE
            confirmButton.visibility = View.GONE
            if (extraText != null) {
                extraText!!.visibility = View.GONE
            }
            bottomView?.visibility = View.GONE
            hideControls()
        } else {
            bottomView?.visibility = View.VISIBLE
            showControls()
        }

        if (recordTimerShown || recording) {
            recordButton.visibility = View.VISIBLE
        } else {
            recordButton.visibility = View.GONE
        }

        recordButton.setRecording(recording)

        if (recording) {
            // The image changes only when recording starts; stopping leaves it until
            // setRecordButtonState or setRecordButtonCanCapture replaces it.
            recordButton.setImageResource(R.drawable.ic_shoot_high_record_btn_default)
        }
    }

    fun setRecordTimerShown(shown: Boolean) {
        // Showing brings back the confirm button and extra text but not the time label; hiding
        // also hides the time label.
        recordTimerShown = shown
        if (shown) {
            confirmButton.visibility = View.VISIBLE
            if (extraText == null) {
                // This early return skips only the extra text when it is absent.
                return
            }
            extraText!!.visibility = View.VISIBLE
        } else {
            confirmButton.visibility = View.GONE
            if (extraText != null) {
                extraText!!.visibility = View.GONE
            }

            timeLabel.visibility = View.GONE
        }
    }

    fun setRecordBtn(show: Boolean) {
        recordButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setRecordButtonCanCapture(canCapture: Boolean) {
        // Only the image changes here; the click listener still forwards clicks when capture is
        // not allowed.
        recordButton.setImageResource(if (canCapture) R.drawable.icon_image_take else R.drawable.icon_take_picture_disable)
    }

    fun setRecordButtonState(init: Boolean) {
        // One flag switches the confirm look and the record icon together.
        updateConfirmDrawable(init)
        recordButton.setImageResource(if (init) R.drawable.icon_image_take else R.drawable.ic_shoot_high_record_btn_default)
    }

    fun setSureButtonShow(enable: Boolean, show: Boolean) {
        // Visibility and look are set independently; enable chooses which confirm drawable and
        // label are used.
        confirmButton.visibility = if (show) View.VISIBLE else View.GONE
        updateConfirmDrawable(enable)
    }

    /**
     * A nested class, not an inner one, so it holds the view explicitly and reaches its private
     * members through run.
     */
    private class RecordClickListener (private  val callback: ShootHighRecordView): View.OnClickListener {
        override fun onClick(v: View?) {
            callback.run {
                // Clicks are ignored while the first overlay is visible or the record button is gone.
                if (overlayView?.visibility == View.VISIBLE) {
                    return
                }
                if (recordButton.visibility == View.GONE) {
                    return
                }
                getHighCallback().onRecordBtnClick()
            }

        }
    }

    private class PreviewClickListener (private val callback: ShootHighRecordView, private val resource: Drawable): View.OnClickListener {
        override fun onClick(v: View?) {
            callback.run {
                // The callback runs first. The record button is then hidden, and the stored next
                // icon is put back on the confirm button, while its label is left as it was.
                getHighCallback().onRecordStart2()
                // The record button is hidden after the callback runs. Record clicks are then
                // ignored until it becomes visible again.
                recordButton.visibility = View.GONE
                resource.setBounds(0, 0, dimen32dp, dimen32dp)
                confirmButton.setCompoundDrawables(null, resource, null, null)
            }
        }

    }
}
