/*
 * Builds a bit-flag Int of publish options from the session template type and the diantao
 * permission state held by PublishHandler. Each option constant is a distinct single bit, so
 * options combine with or and are removed by masking.
 */
package com.taobao.tixel.magicwand.business.publish.alternative

import com.taobao.tixel.pibusiness.common.utils.SessionUtil

object PublishConst {
    const val PUBLISH_SAVE = 1

    // publish value const
    const val PUBLISH_COMMON = 0x0001 shl 1
    const val PUBLISH_GUESS = 0x0001 shl 2
    const val PUBLISH_GUANG = 0x0001 shl 3
    const val PUBLISH_EDIT_MORE = 0x0001 shl 4 //草稿夹按钮
    const val PUBLISH_CH_MORE = 0x0001 shl 5 //创意号按钮
    const val PUBLISH_DIANTAO = 0x0001 shl 6 //点淘按钮
    const val PUBLISH_RESOLUTION = 0x0001 shl 7 //分辨率设置
    /**
     * Spans bits 0 to 6 only, so PUBLISH_RESOLUTION (0x80) lies outside it.
     */
    const val PUBLISH_MASK = 0x7f

    // 发布权限状态
    const val PUBLISH_PERM_UNKNOWN = 0
    const val PUBLISH_PERM_OK = 1
    const val PUBLISH_PERM_DENY = 2
    const val PUBLISH_PERM_ERROR = 3
    const val PUBLISH_PERM_NEED_APPLICATION = 4
    const val PUBLISH_PERM_NEED_MAIN_AUTHORIZE = 5
    const val PUBLISH_PERM_NEED_MAIN_APPLICATION = 6

    fun getPublishValue(): Int {
        var value = PUBLISH_SAVE or PUBLISH_COMMON


        if (SessionUtil.templateType() == 5) {
            value = value or PUBLISH_EDIT_MORE
        }

        // Worked example: template type 5 with diantao permission OK yields 1 or 2 or 16 or 64 =
        // 83.
        if (PublishHandler.diantaoPerm == PUBLISH_PERM_OK) {
            value = value or PUBLISH_DIANTAO
        }

        // For types 6 and 8 with diantao OK, 67 becomes 66; resolution is only added after this
        // step, so the mask never strips it.
        if (SessionUtil.templateType() == 6 || SessionUtil.templateType() == 8) {
            // clears save, edit-more and ch-more, keeps the rest within the mask
            value = (value and (PUBLISH_MASK xor PUBLISH_SAVE) and (PUBLISH_MASK xor PUBLISH_EDIT_MORE)
                    and (PUBLISH_MASK xor PUBLISH_CH_MORE))
        }

        if (SessionUtil.templateType() == 1) {
            value = value or PUBLISH_RESOLUTION
        }

        return value
    }
}
