/*
 * Reads and writes project settings as named extras in the shared QPSession store, so any caller
 * can set a value and another can read it later. Most methods are one-line wrappers over a single
 * key. A few add logic: setTemplate keeps the first template as the origin, the oriented size
 * getters swap width and height for rotated media, and getExportResolution derives a resolution
 * from the stored size. Unset int keys fall back to the store's default unless a method gives its
 * own.
 */
package com.taobao.tixel.pibusiness.common.utils

import android.text.TextUtils
import com.taobao.tixel.pifoundation.arch.QPSession

object ProjectParams {
    @JvmStatic
    fun setTemplateId(id: Int) {
        QPSession.putExtra("template_id", id)
    }

    @JvmStatic
    fun setTemplate(template: Int) {
        // A stored template of 0 counts as unset. Example: setTemplate(3) on an empty session
        // stores origin 3 and template 3. A later setTemplate(8) or setTemplate(3) changes
        // nothing. setTemplate(5) sets template to 5, and origin stays 3. The first call stores
        // its value even when it is 8.
        val old = getTemplate()
        if (old == 0) {
            QPSession.putExtra("origin_template", template)
        } else {
            if (old == template || template == 8) {
                return
            }
        }

        QPSession.putExtra("template", template)
    }

    @JvmStatic
    fun setFromType(input: Int) {
        QPSession.putExtra("from_type", input)
    }

    @JvmStatic
    fun setTemplateSlidePos(input: Int) {
        QPSession.putExtra("template_slide_pos", input)
    }

    @JvmStatic
    fun setScaleType(type: Int) {
        QPSession.putExtra("scale_type", type)
    }

    @JvmStatic
    fun setLastModule(input: Int) {
        QPSession.putExtra("last_module", input)
    }

    @JvmStatic
    fun setMediaFrom(input: Int) {
        QPSession.putExtra("media_from", input)
    }

    @JvmStatic
    fun setCategoryId(id: Long) {
        QPSession.putExtra("category_id", id)
    }

    @JvmStatic
    fun setDraftId(draftId: String) {
        QPSession.putExtra("draft_id", draftId)
    }

    @JvmStatic
    fun setFrameRate(rate: Int) {
        QPSession.putExtra("frame_rate", rate)
    }

    @JvmStatic
    fun setEnterOp(enterOp: String) {
        QPSession.putExtra("enter_op", enterOp)
    }

    @JvmStatic
    fun isQinpaiBizLine() = TextUtils.equals(QPSession.getBizLine(), "qinpai")

    @JvmStatic
    fun getWidth() = QPSession.getInt("width")

    @JvmStatic
    fun getHeight() = QPSession.getInt("height")

    @JvmStatic
    fun getTemplate() = QPSession.getIntOrDefault("template", 0)

    @JvmStatic
    fun getOriginTemplate() = QPSession.getIntOrDefault("origin_template", 0)

    @JvmStatic
    fun getOrientedWidth(): Int {
        // Only 90 and 270 swap the sides. Example: width 1920, height 1080, rotation 90 gives an
        // oriented width of 1080. Values such as 180 or -90 keep the stored width.
        val degree = QPSession.getInt("rotation")
        return if (degree == 90 || degree == 270) {
            getHeight()
        } else {
            getWidth()
        }
    }

    @JvmStatic
    fun getOrientedHeight(): Int {
        val degree = QPSession.getInt("rotation")
        return if (degree == 90 || degree == 270) {
            getWidth()
        } else {
            getHeight()
        }
    }

    @JvmStatic
    fun getTemplateId() = QPSession.getInt("template_id")

    @JvmStatic
    fun getTemplateSlidePos() = QPSession.getInt("template_slide_pos")

    @JvmStatic
    fun getCategoryId() = QPSession.getLong("category_id", 0L)

    /**
     * `run { this }` returns the value unchanged, so a missing draft id becomes an empty string.
     */
    @JvmStatic
    fun getDraftId() = QPSession.getString("draft_id")?.run { this } ?: ""

    @JvmStatic
    fun getEnterOp(): String {
        return QPSession.getString("enter_op")?.run { this } ?: ""
    }

    @JvmStatic
    fun getFrameRate(): Int {
        return QPSession.getInt("frame_rate")
    }

    @JvmStatic
    fun isTemplateFromExtra(): Boolean {
        return QPSession.getBoolean("is_template_from_extra")
    }

    @JvmStatic
    fun getScaleType() = QPSession.getInt("scale_type")

    @JvmStatic
    fun getExportResolution(): Int {
        // The shorter side picks the result. Example: 1080x1920 gives 1080, and 1440x2560 gives
        // 1440.
        return if (getWidth().coerceAtMost(getHeight()) < 1440) {
            1080
        } else {
            1440
        }
    }

    /**
     * Returns -1 when no ratio type has been stored.
     */
    @JvmStatic
    fun getRatioType() = QPSession.getIntOrDefault("ratio_type", -1)

    /**
     * Returns the stored value or 1080. It is separate from getExportResolution, which derives a
     * value from width and height.
     */
    @JvmStatic
    fun getResolution() = QPSession.getIntOrDefault("resolution", 1080)

    @JvmStatic
    fun setRatioType(type: Int) {
        QPSession.putExtra("ratio_type", type)
    }

    @JvmStatic
    fun setResolution(resolution: Int) {
        QPSession.putExtra("resolution", resolution)
    }

}
