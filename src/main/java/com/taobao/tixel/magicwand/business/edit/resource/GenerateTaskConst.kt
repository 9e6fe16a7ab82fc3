/*
 * Shared constants: three task state codes, plus a temp name and a jpg suffix.
 */
package com.taobao.tixel.magicwand.business.edit.resource

class GenerateTaskConst {
    companion object {
        val STATE_WAIT = 1
        val STATE_GENERATEING = 2
        val STATE_COMPLETE = 3
        val TEMP = "temp"
        val SUFFIX = ".jpg"
    }
}
