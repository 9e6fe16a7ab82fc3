/*
 * Builds a horizontally scrolling strip of cover thumbnails for the paths the callback supplies,
 * and reports the scroll position back as a fraction. onCreate generates frames one path at a time
 * at one frame per second: video paths go through ToolBox as raw pixel buffers, others through
 * GenerateFrameHelper2 as bitmaps. Every frame is appended to a shared bitmap list that the
 * strip's onDraw reads, and each new frame or finished path triggers a redraw. The strip is padded
 * by half the screen width on both sides, so the centred white indicator marks the current
 * position; setProgress scrolls to a fraction, and user scrolling reports one.
 */
package com.taobao.tixel.magicwand.business.publish.cover.tab

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alibaba.marvel.java.OnFrameCallback
import com.alibaba.marvel.toolbox.FrameParam
import com.alibaba.marvel.toolbox.ToolBox
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.magicwand.business.edit.editor.business.GenerateFrameHelper
import com.taobao.tixel.magicwand.business.edit.editor.business.GenerateFrameHelper2
import com.taobao.tixel.magicwand.business.edit.editor.view.HScrollview
import com.taobao.tixel.magicwand.business.publish.cover.ICoverSelectContract
import com.taobao.tixel.magicwand.common.constants.DimenConst
import com.taobao.tixel.util.MediaUtils
import com.taobao.tixel.util.drawable.DrawableUtils
import com.taobao.tixel.util.thread.ThreadManager
import java.nio.ByteBuffer
import java.util.ArrayList

class CoverSelectThumbPresenter(context: Context,
                                private val mCallback: ICoverSelectContract.IPresenter) :
    BasePresenter2(context) {
    /**
     * Written by the frame callbacks and read by the strip's onDraw; frames from all paths are
     * appended in arrival order, and onDraw treats list position as seconds of media.
     */
    private val mBitmapList: MutableList<Bitmap> = ArrayList()
    private val thumbView = CoverSelectThumbView(context)

    override fun getView(): View = thumbView

    override fun onCreate() {
        super.onCreate()
        val coverPaths = mCallback.getCoverPaths()
        if (coverPaths.isEmpty()) {
            return
        }
        // Starts the chain at the first path; each later path starts from the end callback of the
        // one before it.
        generateFrameFromList(0, coverPaths)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun setProgress(percent: Float) {
        thumbView.setProgress(percent)
    }

    /**
     * Frames are requested at thumbnail size; callback runs once this path's generation has ended.
     */
    private fun generateVideoFrame(path: String, callback: () -> Unit) {
        val param = FrameParam(path)
        param.imgWidth = THUMB_WIDTH
        param.imgHeight = THUMB_HEIGHT
        // One frame per second; onDraw relies on this to turn a time into a list index.
        param.fps = 1f
        if (MediaUtils.isVideo(path)) {
            ToolBox.generateVideoFrame(param, FrameCallback(param, callback))
        } else {
            GenerateFrameHelper2.generateFrame(
                mContext,
                path,
                param,
                GenerateFrameCallback(callback))
        }
    }

    // Paths are processed one after another; the next starts when the previous one has ended.
    private fun generateFrameFromList(i: Int, list: List<String>) {
        // Ends the chain once every path has finished.
        if (i >= list.size) {
            return
        }
        generateVideoFrame(list[i]) {
            generateFrameFromList(i + 1, list)
        }
    }

    private inner class GenerateFrameCallback(private val callback: () -> Unit) :
        GenerateFrameHelper.OnGenerateFrameCallback {
        /**
         * A null bitmap adds nothing to the list and triggers no redraw.
         */
        override fun onFrame(bitmap: Bitmap?, index: Int, timeUs: Long) {
            if (bitmap != null) {
                mBitmapList.add(bitmap)
                thumbView.refresh()
            }
        }

        /**
         * Redraws and then hands control back so the next path starts.
         */
        override fun onGenerateEnd() {
            thumbView.refresh()
            callback.invoke()
        }
    }

    private inner class FrameCallback(private val frameParam: FrameParam,
                                      private val callback: () -> Unit)
        : OnFrameCallback {
        /**
         * Copies the buffer into a new ARGB_8888 bitmap of the requested size;
         * copyPixelsFromBuffer needs at least width × height × 4 bytes in the buffer.
         */
        override fun onFrame(buffer: ByteBuffer?, pre: Long, presentationTimeUs: Int): Boolean {
            val bitmap = Bitmap.createBitmap(
                frameParam.imgWidth,
                frameParam.imgHeight,
                Bitmap.Config.ARGB_8888)

            bitmap.copyPixelsFromBuffer(buffer)
            mBitmapList.add(bitmap)

            ThreadManager.post(2, object : Runnable {
                override fun run() {
                    thumbView.refresh()
                }
            })
            return false
        }

        override fun onEnd() {
            // Both the redraw and the start of the next path run inside the posted runnable.
            ThreadManager.post(2, object : Runnable {
                override fun run() {
                    thumbView.refresh()
                    callback.invoke()
                }
            })
        }

    }

    inner class CoverSelectThumbView(context: Context) : FrameLayout(context) {
        private val scrollView = HScrollview(context)
        private val thumbStrip: View
        private val srcRect = Rect()
        private val mDstRect = Rect()
        private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        init {
            addView(scrollView, MATCH_PARENT, MATCH_PARENT)

            val includeView = View(context)
            includeView.background = DrawableUtils.createRoundDrawable(Color.WHITE, com.taobao.tixel.magicwand.common.constants.DimenConst.dp2)

            val view = FrameLayout.LayoutParams(
                    com.taobao.tixel.magicwand.common.constants.DimenConst.coverIndicatorWidth,
                com.taobao.tixel.magicwand.common.constants.DimenConst.coverIndicatorHeight,
                Gravity.CENTER)

            addView(includeView, view)

            // For example, 12,500,000 µs becomes 12,500 ms.
            val durationMs = mCallback.durationUs / 1000

            thumbStrip = object : View(context) {
                override fun onDraw(canvas: Canvas) {
                    super.onDraw(canvas)
                    if (mBitmapList.isEmpty()) {
                        return
                    }
                    val width = this.width
                    if (durationMs > 0 && width > 0) {
                        var x = 0
                        while (x < width) {
                            // Tiles are drawn every THUMB_WIDTH pixels, each showing the frame
                            // nearest its start time. For example, with width 1000 and durationMs
                            // 10000, x = 250 gives percent 0.25, then 2.5 + 0.5, so index 3.
                            val percent = x.toFloat() / width
                            // One frame was generated per second of media.
                            var index = (percent * durationMs / 1000 + 0.5f).toInt()
                            // Clamps to the last frame received, which matters while later frames
                            // are still arriving.
                            if (index >= mBitmapList.size) {
                                index = Math.max(mBitmapList.size - 1, 0)
                            }
                            val bitmap = mBitmapList[index]
                            if (bitmap != null) {
                                srcRect.set(0, 0, bitmap.width, bitmap.height)
                                // Each source bitmap is scaled into a THUMB_WIDTH × THUMB_HEIGHT
                                // tile starting at x.
                                mDstRect.set(x, 0, x + THUMB_WIDTH, THUMB_HEIGHT)
                                canvas.drawBitmap(bitmap, srcRect, mDstRect, mPaint)
                            }
                            x += THUMB_WIDTH
                        }
                    }
                }
            }

            scrollView.setOnViewCallback(object : HScrollview.OnViewCallback {
                override fun onScrollChange(newX: Int) {
                    val width = thumbStrip.width
                    if (width < 0) {
                        return
                    }
                    // Because the side padding is half the screen, scrollX 0 puts the strip's
                    // start under the centred indicator. For example, newX 300 on a 1200-pixel
                    // strip reports 0.25.
                    mCallback.onThumbFrameScroll(newX * 1.0f / width)
                }

                override fun onScaleChange(scale: Float) {

                }
            })
            val linearLayout = LinearLayout(context)
            linearLayout.gravity = Gravity.CENTER_VERTICAL
            linearLayout.setPadding(com.taobao.tixel.magicwand.common.constants.DimenConst.screenWidth / 2, 0, com.taobao.tixel.magicwand.common.constants.DimenConst.screenWidth / 2, 0)
            linearLayout.addView(thumbStrip, MATCH_PARENT, com.taobao.tixel.magicwand.common.constants.DimenConst.coverThumbHeight)
            // The padding takes one screen width, so the strip itself gets durationMs × WPS /
            // 1000. For example, 10,000 ms with WPS 60 gives a 600-pixel strip. Without a
            // duration, the strip is one screen width wide.
            val layoutParams = if (durationMs > 0) {
                ViewGroup.MarginLayoutParams(
                    (durationMs * WPS / 1000).toInt() + com.taobao.tixel.magicwand.common.constants.DimenConst.screenWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            } else {
                ViewGroup.MarginLayoutParams(
                    com.taobao.tixel.magicwand.common.constants.DimenConst.screenWidth + com.taobao.tixel.magicwand.common.constants.DimenConst.screenWidth,
                    MATCH_PARENT)
            }
            scrollView.addView(linearLayout, layoutParams)
        }

        /**
         * This is the inverse of the scroll report: percent 0.5 on a 600-pixel strip scrolls to
         * 300.
         */
        fun setProgress(percent: Float) {
            val width = thumbStrip.width
            val scrollX = width * percent
            scrollView.scrollTo(scrollX.toInt(), 0)
        }

        /**
         * Only invalidates the strip; onDraw re-reads the whole bitmap list each time.
         */
        fun refresh() {
            thumbStrip.invalidate()
        }
    }

    companion object {
        val THUMB_WIDTH = DimenConst.coverThumbWidth
        val THUMB_HEIGHT = DimenConst.coverThumbHeight
        /**
         * WPS sets how many pixels of strip width one second of media takes.
         */
        val WPS = DimenConst.coverThumbWidthPerSecond
    }
}
