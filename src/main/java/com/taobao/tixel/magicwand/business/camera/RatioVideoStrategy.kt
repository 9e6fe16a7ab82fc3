/*
 * Chooses a camera preview size close to a selected aspect ratio, and a frame-rate range aimed at
 * 30 fps. Sizes are copied and sorted widest first. The first size at most 1080 wide whose
 * width/height exactly equals the target is returned. Otherwise the size with the nearest ratio is
 * returned.
 */
package com.taobao.tixel.magicwand.business.camera

import com.taobao.taopai.camera.CameraUtil
import com.taobao.tixel.api.media.camera.PreviewSizeProvider

import java.util.Arrays
import java.util.Collections
import kotlin.math.abs

/**
 * 选择相机预览大小范围规则：尽量大，而且比例尽量接近想要的比例，或者和想要的比例一致。
 *
 *这个一个接口 VideoStrategy 的实现
 */
class RatioVideoStrategy : PreviewSizeProvider {
    /**
     * 1 means 4:3, 2 means 1:1 and 3 means 9:16; any other value, including the default 0, means
     * 16:9.
     */
    private var mRatio = 0
    private val targetFrameRate = 30
    private val mDesiredWidth = 1080
    /**
     * 这里设置的是所要采集的数据显示比例
     */
    fun setAspectRatio(ratio: Int) {
        mRatio = ratio
    }

    override fun getPreviewSize(supportsPreviewSizes: Array<IntArray>): IntArray {
        return getClosestPreviewSize(supportsPreviewSizes)
    }

    /**
     * 计算最佳的帧率范围。
     * @param supportsFrameRateRanges
     */
    fun getPreviewFrameRateRange(supportsFrameRateRanges: Array<IntArray>): IntArray {
        return CameraUtil.findBestFrameRateRange(targetFrameRate, supportsFrameRateRanges)
    }

    /**********
     * 获取最接近的Preview宽高
     */
    private fun getClosestPreviewSize(supportsPreviewSizes: Array<IntArray>): IntArray {
        val ratio: Float
        ratio = when (mRatio) {
            1 -> 4f / 3
            2 -> 1f
            3 -> 9f / 16
            else -> 16f / 9
        }
        var smallestDiff = -1
        val sizes = supportsPreviewSizes.clone()
        compareByWidth(sizes)
        for (size in sizes) {
            val width = size[0]
            val height = size[1]
            if (width > mDesiredWidth) {
                continue
            }
            // Widths run in descending order, so the gap from 1080 never shrinks and every size up
            // to 1080 wide reaches a ratio test.
            if (mDesiredWidth - width == 0 || smallestDiff == -1) {
                smallestDiff = mDesiredWidth - width
                // The match must be exact: 1280x720 against 16:9 gives the same rounded quotient
                // as 16f/9, so that size is returned.
                if (java.lang.Float.compare(ratio, width / height.toFloat()) == 0) {
                    return size
                }
            } else if (mDesiredWidth - width >= smallestDiff) {
                smallestDiff = mDesiredWidth - width
                if (java.lang.Float.compare(ratio, width / height.toFloat()) == 0) {
                    return size
                }
            }
        }
        return getClosestSupportedSize(sizes)
    }

    /**
     * 优先返回宽度较大、ratio比较接近的尺寸
     */
    private fun getClosestSupportedSize(supportsPreviewSizes: Array<IntArray>): IntArray {
        // Collections.min keeps the earlier element when diffs are equal, so the widest of the
        // equally close sizes wins, even one wider than 1080.
        return Collections.min(
                listOf<IntArray>(*supportsPreviewSizes)
        ) { lhs, rhs ->
            val diffLeft: Float = diff(lhs)
            val diffRight: Float = diff(rhs)
            if (diffLeft > diffRight) 1 else if (diffRight > diffLeft) -1 else 0
        }
    }

    private fun diff(lhs: IntArray): Float {
        val ratio: Float
        ratio = when (mRatio) {
            1 -> 4f / 3
            2 -> 1f
            3 -> 9f / 16
            else -> 16f / 9
        }
        // For example, 1440x1080 against 16:9 gives |1.333 - 1.778|, about 0.444.
        return abs(lhs[0] / lhs[1].toFloat() - ratio)
    }

    companion object {
        // 按宽度从大到小排序
        private fun compareByWidth(sizes: Array<IntArray>) {
            // The sort is stable, so sizes of equal width keep their input order.
            Arrays.sort(sizes) { lhs, rhs -> rhs[0] - lhs[0] }
        }
    }
}
