/*
 * Builds a horizontally scrollable strip of cover thumbnails with a fixed white indicator at its
 * center. On create it extracts frames from each editor resource path in turn; each extraction's
 * completion callback starts the next, so only one runs at a time. The callbacks receive this
 * presenter, and the strip paints whatever bitmaps sit in mBitmapList. The strip width follows the
 * player duration read at construction. Half-screen padding on each side lets either end of the
 * strip scroll under the indicator. scrollToFraction turns a 0–1 progress into a scroll offset.
 */
package com.taobao.tixel.pibusiness.cover.tab

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alibaba.marvel.toolbox.FrameParam
import com.alibaba.marvel.toolbox.ToolBox
import com.taobao.tixel.pibusiness.edit.editor.view.HScrollview
import com.taobao.tixel.pibusiness.marvel.MarvelFrameExtractor
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.VideoUtils
import com.taobao.tixel.pifoundation.util.style.UiStyles
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class CoverSelectThumbPresenter(context: Context,mBaseEnv : EditorModelHolder) : BasePresenter2(context) {
    val baseEnv =  mBaseEnv
    //当前view
    val thumbView = CoverSelectThumbView(context)
    //图片列表

    val mBitmapList: MutableList<Bitmap> = ArrayList()

    companion object   {
        // Tile size in pixels, used both as the requested frame size and as the size of each
        // painted tile.
        val thumbWidth = UiStyles.dimen27dp
        val thumbHeight = UiStyles.dimen48dp
        // Strip pixels per second of playback; the strip width is derived from this value and the
        // duration.
        val pxPerSecond = UiStyles.dimen50dp
    }


    override fun getView(): View {
        return thumbView
    }

    //生命周期函数
    override fun onCreate(){
        super.onCreate()

        val paths = baseEnv.marvel.editor.resPaths
        // With no resource paths nothing is extracted, and the strip stays blank because
        // mBitmapList is empty.
        if (!paths.isEmpty()) {
           generateVideoFrameFromList(0,paths)
        }
    }

    //生命周期函数
    override fun onDestroy(){
        super.onDestroy()
    }


    //生成缩略图,逐个处理列表中的路径
    private fun generateVideoFrameFromList(startIndex: Int, pathList: List<String >) {
        // This ends the chain; if an extraction never invokes its done callback, the remaining
        // paths are never processed.
        if (startIndex >= pathList.size) {
            return
        }
        val path = pathList[startIndex]
        extractFrame(path) {
            generateVideoFrameFromList(startIndex + 1, pathList)
        }
    }

    private fun extractFrame(path: String, doneRun: () -> Unit) {
        val extractParam = FrameParam( path)
        extractParam.imgWidth = thumbWidth
        extractParam.imgHeight = thumbHeight
        // This requests one frame per second of source.
        extractParam.fps = 1.0f

        // Paths that VideoUtils recognises as video go to ToolBox; all other paths go through
        // MarvelFrameExtractor.
        if (VideoUtils.isVideo(path)) {
            ToolBox.generateVideoFrame(extractParam, ThumbFrameCallback(this, extractParam, doneRun))
        } else {
            val listener = ThumbBitmapCallback(this, doneRun)
            MarvelFrameExtractor.extractImageFrames(mContext, path, extractParam, listener)
        }

    }

    fun scrollToFraction(progress: Float) {
        thumbView.scrollToFraction(progress)
    }


    inner class CoverSelectThumbView(context: Context) : FrameLayout(context) {
        private val srcRect = Rect()
        private val mDstRect = Rect()
        private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val scrollView = HScrollview(context)
        val stripView: View
        val owner: CoverSelectThumbPresenter
            get() = this@CoverSelectThumbPresenter
        init {
            addView(scrollView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            val indicatorView = View(context)
            indicatorView.setBackground(DrawableFactory.createSolidRoundedGradient(Color.WHITE, UiStyles.dp2))
            addView(indicatorView, FrameLayout.LayoutParams(UiStyles.dimen3dp, UiStyles.dimen54dp, Gravity.CENTER))
            // The duration is read once here, so later duration changes do not resize or re-map
            // the strip.
            val durationUs = baseEnv.marvel.player.getDurationUs()
            val durationMs = durationUs / 1000
            stripView = object : View(context) {
                override fun onDraw(canvas: Canvas) {
                    super.onDraw(canvas)
                    if (mBitmapList.isEmpty()) {
                        return
                    }
                    val width = width
                    if (durationMs > 0 && width > 0) {
                        var i = 0
                        while (i < width) {
                            // This picks the bitmap for the tile's time in whole seconds, rounded.
                            // Example: width 500, durationMs 10000, i 250 gives
                            // 250/500×10000/1000+0.5 = 5.5, so index 5.
                            var index = (i.toFloat() / width.toFloat() * durationMs.toFloat() / 1000f + 0.5f).toInt()
                            if (index >= mBitmapList.size) {
                                // Indices past the list are clamped to the last bitmap, so a short
                                // list repeats its final frame toward the strip's end.
                                index = Math.max(mBitmapList.size - 1, 0)
                            }
                            val bitmap = mBitmapList[index]
                            if (null != bitmap) {
                                srcRect.set(0, 0, bitmap.width, bitmap.height)
                                // Tiles step by thumbWidth from x=0, so the last tile can extend
                                // past the view's width and be clipped.
                                mDstRect.set(i, 0, i + thumbWidth, thumbHeight)
                                canvas.drawBitmap(bitmap, srcRect, mDstRect, mPaint)
                            }
                            i += thumbWidth
                        }
                    }
                }
            }
            scrollView.setOnViewCallback(ThumbScrollListener(this))
            val containerView = LinearLayout(context)
            // Half a screen of padding on each side places the strip's first and last pixels under
            // the centered indicator at the scroll limits.
            containerView.setPadding(UiStyles.screenWidth / 2, 0, UiStyles.screenWidth / 2, 0)
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiStyles.dimen48dp)
            lp.gravity = Gravity.CENTER_VERTICAL
            containerView.addView(stripView, lp)
            val params: ViewGroup.LayoutParams
            params = if (durationMs > 0) {
                // Width is pixels-per-second times duration in whole seconds (integer division),
                // plus a screen width for the padding. Example: 7500 ms at 100 px/s gives 750 +
                // screenWidth. Zero duration falls back to two screen widths.
                ViewGroup.MarginLayoutParams((pxPerSecond * durationMs / 1000L).toInt() + UiStyles.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            } else {
                ViewGroup.MarginLayoutParams(UiStyles.screenWidth + UiStyles.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            scrollView.addView(containerView, params)
        }


        fun scrollToFraction(progress: Float) {
            val width = stripView.width
            // Offset is the strip width times progress, for example width 1000 and progress 0.25
            // scroll to 250. Because of the padding, offset 0 puts the strip's start under the
            // indicator.
            scrollView.scrollTo((width * progress).toInt(), 0)
        }

        fun refresh() {
            // This only repaints; it is how newly added bitmaps become visible.
            stripView.invalidate()
        }
    }


}
