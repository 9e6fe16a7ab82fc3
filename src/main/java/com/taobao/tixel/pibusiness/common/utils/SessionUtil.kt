package com.taobao.tixel.pibusiness.common.utils

/**
 * Session values the app screens set and read; kept in the same session entries as [ProjectParams]
 * so both sides see one value.
 */
object SessionUtil {
    @JvmStatic
    fun setTemplateType(type: Int) {
        ProjectParams.setTemplate(type)
    }

    @JvmStatic
    fun templateType(): Int = ProjectParams.getTemplate()

    @JvmStatic
    fun setEnterOp(enterOp: String) {
        ProjectParams.setEnterOp(enterOp)
    }

    @JvmStatic
    fun setRatioType(type: Int) {
        ProjectParams.setRatioType(type)
    }

    @JvmStatic
    fun getRatioType(): Int = ProjectParams.getRatioType()

    @JvmStatic
    fun setLastModule(module: Int) {
        ProjectParams.setLastModule(module)
    }
}
