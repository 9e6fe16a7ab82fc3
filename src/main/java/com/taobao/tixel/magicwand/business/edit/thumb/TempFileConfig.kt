/*
 * Holds shared constants: a temp file name, a .jpg suffix and three numbered type codes.
 */
package com.taobao.tixel.magicwand.business.edit.thumb

class TempFileConfig {

    companion object {
        val tempName = "temp"

        val SUFFIX = ".jpg"

        val firstType = 1

        val secondType = 2

        val thirdType = 3
    }
}
