package com.taobao.tixel.pibusiness.select.onekey

import android.content.Context
import android.widget.Toast
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.R
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pifoundation.util.ToastUtils
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Limits a video must meet before it is published: 5 s to 15 min long, at most 1.5 GB, and a
 * shorter side of at least 720 px.
 */
object MediaLimitChecker {
    private val MIN_DURATION_MS = TimeUnit.SECONDS.toMillis(5)
    private val MAX_DURATION_MS = TimeUnit.MINUTES.toMillis(15)
    private const val MAX_FILE_BYTES = 1500000000L
    private const val MIN_RESOLUTION = 720

    @JvmStatic
    fun isOverDuration(durationMs: Long): Boolean = durationMs > MAX_DURATION_MS

    /**
     * A zero or negative size counts as unknown and passes.
     */
    @JvmStatic
    fun isBelowMinResolution(media: BaseLocalMediaBean): Boolean {
        val shorter = Math.min(media.width, media.height)
        return shorter in 1 until MIN_RESOLUTION
    }

    /**
     * Shows a toast for the first limit broken and returns false; true when the video can go on.
     * A zero or negative duration counts as unknown and passes (no project loaded on a direct publish).
     */
    @JvmStatic
    fun validateMedia(context: Context, durationMs: Long, path: String?): Boolean {
        if (durationMs in 1 until MIN_DURATION_MS || durationMs > MAX_DURATION_MS) {
            ToastUtils.toastShowById(context, AppResources.StringRes2.video_invalid_for_duration_guang)
            return false
        }
        if (path != null && File(path).length() > MAX_FILE_BYTES) {
            ToastUtils.showStyledToast(context, context.getString(R.string.video_invalid_for_size) + "1.5G", Toast.LENGTH_SHORT)
            return false
        }
        return true
    }
}
