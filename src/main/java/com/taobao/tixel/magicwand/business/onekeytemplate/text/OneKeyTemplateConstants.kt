package com.taobao.tixel.magicwand.business.onekeytemplate.text

/**
 * Pages of the one-key template flow a result can point back to.
 */
object OneKeyTemplateConstants {
    /** The template (art style) page. */
    const val PAGE_ART_STYLE = 0
}
