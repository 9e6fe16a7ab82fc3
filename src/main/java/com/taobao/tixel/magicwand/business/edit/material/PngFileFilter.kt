/*
 * Accepts names ending in lowercase .png only, so "a.PNG" is rejected; empty names are rejected
 * too.
 */
package com.taobao.tixel.magicwand.business.edit.material

import android.text.TextUtils
import java.io.File
import java.io.FilenameFilter

internal object PngFileFilter : FilenameFilter {
        override fun accept(dir: File?, name: String): Boolean {
            if (!TextUtils.isEmpty(name) && name.endsWith(".png")) {
                return true
            }
            return false
        }
    }
