/*
 * Forwards a click on an empty-setting cell to the adapter's CoverTemplateCallback as
 * onEmptyTemplateClick.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.view.View

internal class EmptyTemplateClickListener(
        private val adapter: CoverTemplateAdapter,
        private val position: Int
): View.OnClickListener{

    override fun onClick(v: View?) {
        adapter.getMCallback().onEmptyTemplateClick()
    }
}
