/*
 * Predicate for filtering ClipInfo entries by project. It matches a clip whose projectId equals
 * the given templateId, and TextUtils.equals treats two nulls as equal.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.text.TextUtils
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.tixel.magicwand.business.edit.model.data.ClipInfo

class TemplateIdMatcher(private val templateId: String) : (ClipInfo) -> Boolean {
    override fun invoke(clipInfo: ClipInfo): Boolean {
        return if (`$ipChange` != null) {
            `$ipChange`!!.`ipc$dispatch`("e9e62ab4", *arrayOf(this, clipInfo)) as Boolean
        } else TextUtils.equals(clipInfo.projectId, templateId)
    }

    companion object {
        @JvmField
        @Volatile
        @Transient
        var `$ipChange`: IpChange? = null
    }
}
