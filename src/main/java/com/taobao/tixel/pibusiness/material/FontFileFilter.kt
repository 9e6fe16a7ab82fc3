/*
 * Accepts files whose lowercased name ends in .ttf or .otf, so "Title.TTF" passes. findFontFile
 * uses it to pick font files out of a material directory.
 */
package com.taobao.tixel.pibusiness.material

import java.io.File
import java.io.FileFilter

/**
 * 字体文件查找
 */
internal object FontFileFilter : FileFilter {
    override fun accept(pathname: File): Boolean {
        val name = pathname.name.toLowerCase()
        return name.endsWith(".ttf") || name.endsWith(".otf")
    }
}
