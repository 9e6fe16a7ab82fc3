/*
 * Shows a row of video thumbnails with a dimming mask and a larger draggable preview frame on top,
 * and turns touches into a cover selection. The constructor builds the three child views.
 * addThumbnail then appends bitmaps to the strip. During a drag, onTouchEvent moves the preview to
 * follow the finger within the strip's margins. It reports start, end and a 0-100 progress value
 * through mCoverSelectViewCallback, which may be null.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.taobao.taopai.container.edit.util.DrawableBgUtils
import com.taobao.tixel.magicwand.common.ui.Dimens
import com.taobao.tixel.widget.rlayout.RoundLinearLayout
import com.taobao.tixel.widget.roundimg.RoundedImageView

/**
 * Video cover thumbnail list
 * Supports dragging a preview view to select the cover
 */
class VideoCoverPreviewView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        //Thumbnail height
        val THUMB_HEIGHT: Int = Dimens.coverThumbHeight
        //Thumbnail width
        val THUMB_WIDTH: Int = Dimens.coverThumbWidth

        /**
         * The preview frame is 10% larger than a thumbnail in both directions, so it stands out
         * over the strip.
         */
        val previewViewWidth: Float = THUMB_WIDTH * 1.1f
        val previewViewHeight: Float = THUMB_HEIGHT * 1.1f

        val margin: Int = Dimens.coverThumbMargin
    }

    lateinit var thumbListContainer: LinearLayout
    lateinit var dragPreviewViewer: RoundedImageView
    lateinit var maskView: View

    var mCoverSelectViewCallback: CoverSelectCallback? = null

    /**
     * Runs when the view is constructed, so the lateinit views exist before addThumbnail or any
     * touch can use them.
     */
    init {
        initView()
    }

    /**
     * All three children share vertical centring and the same start/end margin, so the strip, the
     * mask and the preview line up.
     */
    private fun applyCenteredMargins(params: LayoutParams) {
        params.gravity = Gravity.CENTER_VERTICAL
        params.marginStart = margin
        params.marginEnd = margin
    }

    private fun initView() {
        //Add video thumbnails
        val thumbListContainer = RoundLinearLayout(context)
        thumbListContainer.setOrientation(thumbListContainer.orientation)
        thumbListContainer.setRadius(Dimens.dp8)
        thumbListContainer.setBackgroundColor(Color.BLACK)

        // Full width minus the margins and one thumbnail high. The thumbnails line up in the
        // container's default horizontal orientation.
        val thumbContainerParams = LayoutParams(LayoutParams.MATCH_PARENT, THUMB_HEIGHT)
        applyCenteredMargins(thumbContainerParams)
        addView(thumbListContainer, thumbContainerParams)
        this.thumbListContainer = thumbListContainer

        //Add the mask over the thumbnails
        val maskView = View(context)
        maskView.background = DrawableBgUtils.getRoundRect(Dimens.dp8, Dimens.coverMaskColor)
        val maskParams = LayoutParams(LayoutParams.MATCH_PARENT, THUMB_HEIGHT)
        applyCenteredMargins(maskParams)
        addView(maskView, maskParams)
        this.maskView = maskView

        //Add the drag preview view
        val dragViewer = RoundedImageView(context)
        dragViewer.cornerRadius = Dimens.dp8
        dragViewer.borderColor = Color.WHITE
        dragViewer.borderWidth = Dimens.coverBorderWidth.toFloat()
        dragViewer.scaleType = ImageView.ScaleType.CENTER_CROP

        val dragViewerParams = LayoutParams(previewViewWidth.toInt(), previewViewHeight.toInt())
        applyCenteredMargins(dragViewerParams)

        addView(dragViewer, dragViewerParams)
        dragPreviewViewer = dragViewer
    }

    /**
     * Add Preview Images
     */
    fun addThumbnail(bitmap: Bitmap) {
        // Each bitmap becomes a fixed THUMB_WIDTH x THUMB_HEIGHT cell at the end of the strip. The
        // bitmap is cropped to fill the cell.
        val thumbView = ImageView(context)
        thumbView.scaleType = ImageView.ScaleType.CENTER_CROP
        thumbView.setImageBitmap(bitmap)
        thumbListContainer.addView(thumbView, LinearLayout.LayoutParams(THUMB_WIDTH, THUMB_HEIGHT))
    }

    var viewCaptured = false

    /**
     * Always returns true so the MOVE, UP and CANCEL events of a gesture keep arriving here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragPreviewViewer.visibility = View.VISIBLE
        when (event.action) {
            // A press enlarges the frame and tells the callback that dragging began. Release or
            // cancel undoes both.
            MotionEvent.ACTION_DOWN -> {
                viewCaptured = true
                if (viewCaptured) {
                    scaleUp(dragPreviewViewer)

                    mCoverSelectViewCallback?.onDragStart(dragPreviewViewer)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                viewCaptured = false
                if (!viewCaptured) {
                    restoreScale(dragPreviewViewer)

                    mCoverSelectViewCallback?.onDragEnd(dragPreviewViewer)
                }
            }
        }

        if (event.action == MotionEvent.ACTION_DOWN ||
                event.action == MotionEvent.ACTION_MOVE) {

            // The preview's left edge stays between the start margin and the point where its right
            // edge touches the end margin.
            val minRangeStart = paddingLeft + margin
            val minRangeEnd = width - dragPreviewViewer.width - paddingRight - margin

            val newTargetX = Math.max(event.x, minRangeStart.toFloat())
                    .let { Math.min(it, minRangeEnd.toFloat()) }
            dragPreviewViewer.x = newTargetX

            // Progress is the left edge divided by the right limit. With width 1000, preview 110,
            // margin 20 and no padding, the range is 20..870: a touch at 500 gives 57, a touch at
            // 10 clamps to 20 and gives 2, and any touch past 870 gives 100.
            var progress = (newTargetX / minRangeEnd.toFloat() * 100).toInt()
            if (left > minRangeEnd) {
                progress = 100
            }
            mCoverSelectViewCallback?.onProgressChanged(dragPreviewViewer, progress)
            Log.e("DragLayout", "onTouchEvent: x = ${event.x}")
        }

        return true
    }

    /**
     * Animates to 1.1x over 200 ms. Because the frame is already 1.1x a thumbnail, it shows at
     * about 1.21x while pressed.
     */
    private fun scaleUp(view: View) {
        //Scale Up
        ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1.1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.1f)).apply {
            interpolator = AccelerateInterpolator()
            duration = 200
        }.start()
    }

    /**
     * Returns the frame to its layout size with the same 200 ms timing.
     */
    private fun restoreScale(view: View) {
        // Scale restoration
        ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f)).apply {
            interpolator = AccelerateInterpolator()
            duration = 200
        }.start()
    }
}
