package com.taobao.tixel.magicwand.business.onekeytemplate.text

/**
 * Extras of the result the text page hands back to the one-key template page.
 */
object Params {
    /** The chosen text; the template page reads it under this name. */
    const val TEMPLATE_TEXT = "title"
    const val REQUEST_ID = "request_id"
    const val PAGE_INDEX = "page_index"
}
