/*
 * Accepts files whose names end in .ttf or .otf in any letter case, so "Title.TTF" passes;
 * findFirstFontFile uses it to pick fonts.
 */
package com.taobao.tixel.magicwand.business.edit.material

import java.io.File
import java.io.FileFilter

internal object FontFileFilter : FileFilter {
        override fun accept(pathname: File): Boolean {
            if (pathname.name.lowercase().endsWith(".ttf")) {
                return true
            }
            if (pathname.name.lowercase().endsWith(".otf")) {
                return true
            }
            return false
        }
    }
