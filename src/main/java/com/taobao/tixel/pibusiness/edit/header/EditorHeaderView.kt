/*
 * Lays out the editor's top area: the rendering view at the computed player height, a 40dp control
 * bar directly beneath it, and a centered error label hidden by default. Gesture events from a
 * ScaleRotateTouchListener are forwarded to HeaderCallback, with translation turned into fractions
 * of the surface size. The setGesture methods turn fractions back into pixels for the controller.
 * Undo, redo, play-button and progress calls go straight to the EditorPlayerControlView, which
 * shares the same callback.
 */
package com.taobao.tixel.pibusiness.edit.header

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.piuikit.common.UiViewFactory

class EditorHeaderView(
    context: Context,
    val mMarvelView: View,
    val mCallback: HeaderCallback
) : FrameLayout(context), ScaleRotateTouchListener.GestureCallback {
    private val playerControlView: EditorPlayerControlView = EditorPlayerControlView(context, mCallback)
    /**
     * Set once in init. Both the marvel view's height and the control bar's top margin read it, so
     * computePlayerHeight must run before initView.
     */
    private var playerHeight = 0
    /*
    UI Components
     */
    private val errorText: TextView = UiViewFactory.impl.createSingleLineTextView(context, UiStyles.colorHex7FFFFFFF, 14)
    /**
     * setCanvasCanScale enables or disables it, and setGesturePosition, setGestureRotate and
     * setGestureScale push values into it.
     */
    private var gestureController = ScaleRotateTouchListener(context, this, this)

    init {
        setBackgroundColor(UiStyles.colorHex1E1E1E)

        computePlayerHeight()
        initView()
    }

    private fun computePlayerHeight() {
        // Screen height minus 348dp, capped at screen width. A 2400px-tall, 1080px-wide screen
        // with 348dp at 1044px gives 1356, which is capped to 1080. A 1600px-tall screen gives
        // 556, which stays.
        playerHeight = UiStyles.screenHeight - UiStyles.dimen348dp
        if (playerHeight > UiStyles.screenWidth) {
            playerHeight = UiStyles.screenWidth
        }
    }

    private fun addPlayerControl() {
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            UiStyles.dimen40dp
        )
        // This places the bar directly under the player area.
        params.topMargin = playerHeight
        addView(playerControlView, params)
    }

    private fun addErrorView() {
        val errorDrawable = ResourcesCompat.getDrawable(
            resources,
            AppResources.drawable.ic_edit_error,
            null
        )
        errorText.setCompoundDrawablesWithIntrinsicBounds(
            null,
            errorDrawable,
            null,
            null
        )
        errorText.setText(AppResources.string.edit_video_error_tip)

        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER
        addView(errorText, params)

        // Hidden until setErrorViewShow(true) is called.
        errorText.visibility = View.GONE
    }

    private fun addMarvelView() {
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            playerHeight
        )
        addView(mMarvelView, params)
    }

    private fun initView() {
        // FrameLayout draws children in the order they are added, so the error label sits above
        // the control bar, which sits above the marvel view.
        addMarvelView()
        addPlayerControl()
        addErrorView()
    }

    override fun onHorizontalCenter() {
        mCallback.setHorizontalLineShow(true)
    }

    override fun onGestureEnd() {
        // The end of a gesture reaches the callback as a play click.
        mCallback.onPlayClick()
    }

    override fun onVerticalCenter() {
        mCallback.setVerticalLineShow(true)
    }

    override fun onTouchDown(x: Float, y: Float) {
        // A touch down reaches the callback as onGestureFinished.
        mCallback.onGestureFinished()
    }

    override fun onTranslate(x: Float, y: Float) {
        // Pixels become fractions of the surface size; x = 270 on a 1080px-wide surface gives
        // 0.25. A zero width gives Infinity or NaN rather than an exception.
        val xPercent = x / mCallback.getSurfaceViewWidth()
        val yPercent = y / mCallback.getSurfaceViewHeight()
        mCallback.setGesturePosition2(xPercent, yPercent)
    }

    fun getHeaderHeight(): Int {
        // The 40dp added here matches the control bar height set in addPlayerControl.
        return playerHeight + UiStyles.dimen40dp
    }

    fun getPlayerHeight(): Int {
        return playerHeight
    }

    override fun onRotate(degree: Float) {
        mCallback.onRotateChanged(degree)
    }

    override fun onScale(scale: Float) {
        mCallback.onScaleChanged(scale)
    }

    fun setCanReDo(canReDo: Boolean) {
        playerControlView.setCanReDo(canReDo)
    }

    fun setCanUnDo(canUnDo: Boolean) {
        playerControlView.setCanUnDo(canUnDo)
    }

    fun setCanvasCanScale(canScale: Boolean) {
        gestureController.setGestureEnabled(canScale)
    }

    fun setErrorViewShow(show: Boolean) {
        // Only GONE and VISIBLE are switched. If the label is INVISIBLE, neither branch matches
        // and the call does nothing.
        if (errorText.visibility == View.VISIBLE && !show) {
            errorText.visibility = View.GONE
        } else if (errorText.visibility == View.GONE && show) {
            errorText.visibility = View.VISIBLE
        }
    }

    fun setGesturePosition(newX: Float, newY: Float) {
        // This is the inverse of onTranslate: 0.25 on a 1080px-wide surface becomes 270.
        gestureController.setTranslation(
            newX * mCallback.getSurfaceViewWidth(),
            newY * mCallback.getSurfaceViewHeight()
        )
    }

    fun setGestureRotate(rotate: Float) {
        gestureController.setRotation(rotate)
    }

    fun setGestureScale(scale: Float) {
        gestureController.setScale(scale)
    }

    fun setPlayBtnClickListener(onClickListener: OnClickListener?) {
        playerControlView.setPlayBtnClickListener(onClickListener)
    }

    fun setPlayBtnRes(drawableId: Int) {
        playerControlView.setPlayBtnRes(drawableId)
    }

    fun setPlayProgressText(progressTime: Long, totalTime: Long) {
        playerControlView.setPlayProgressText(progressTime, totalTime)
    }

    /**
     * Extends PlayerControlListener, so one implementation serves both this view and the
     * EditorPlayerControlView it builds.
     */
    interface HeaderCallback : EditorPlayerControlView.PlayerControlListener {
        fun onPlayClick()
        fun onGestureFinished()
        fun onScaleChanged(scale: Float)
        fun onRotateChanged(rotation: Float)
        fun setGesturePosition2(xPercent: Float, yPercent: Float)
        fun getSurfaceViewWidth(): Int
        fun getSurfaceViewHeight(): Int
        fun setHorizontalLineShow(show: Boolean)
        fun setVerticalLineShow(show: Boolean)
    }
}
