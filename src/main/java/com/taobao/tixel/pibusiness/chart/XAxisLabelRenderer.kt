/*
 * X-axis renderer that measures labels the way the library's default does, but first adds 12
 * pixels to the longest label's width. It then computes the rotated bounding box from that padded
 * size. The sizes stored on the axis decide how much room the chart reserves for labels.
 */
package com.taobao.tixel.pibusiness.chart

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.FSize
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class XAxisLabelRenderer constructor(viewPortHandler: ViewPortHandler, xAxis: XAxis, trans: Transformer) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    override fun computeLabelSizes() {

        var maxLabelLen = mXAxis.getLongestLabel()
        val paint = mAxisLabelPaint
        paint.typeface = mXAxis.typeface
        paint.textSize = mXAxis.textSize
        var labelSize = Utils.calcTextSize(mAxisLabelPaint, maxLabelLen)

        // extra room around the longest label
        labelSize.width+=12F
        val labelWidth = labelSize.width
        // Height comes from a single sample glyph rather than the label, so every label gets the
        // same height.
        val labelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q").toFloat()

        // For example, a 100×20 label at -60 degrees gives a rotated box of about 67×97.
        val labelRotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(
                labelWidth,
                labelHeight,
                mXAxis.labelRotationAngle)
        mXAxis.mLabelWidth = Math.round(labelWidth)
        mXAxis.mLabelHeight = Math.round(labelHeight)
        mXAxis.mLabelRotatedWidth = Math.round(labelRotatedSize.width)
        mXAxis.mLabelRotatedHeight = Math.round(labelRotatedSize.height)
        // Both FSize objects come from the library pool and are returned once their values have
        // been copied to the axis, so they must not be used afterwards.
        FSize.recycleInstance(labelRotatedSize)
        FSize.recycleInstance(labelSize)

    }
}
