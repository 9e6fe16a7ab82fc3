/*
 * Carries line chart style attributes into the map owned by MultiLineChartComponent, copying only
 * entries whose key and value are both non-null, after the base parsing.
 */
package com.taobao.tixel.pibusiness.tnode.chart

import android.content.Context

import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams

class MultiLineChartParams(private val params: MutableMap<Any?, Any?>) : AttrParams() {

    override fun parseAttributes(context: Context, styles: HashMap<*, *>?) {
        super.parseAttributes(context, styles)
        if (styles != null) {
            for (entry in styles.entries) {
                val key = entry.key
                val value = entry.value
                if (key != null && value != null) {
                    // A repeated key overwrites the earlier value, and keys stored by earlier
                    // parses are never removed.
                    params[key] = value
                }
            }
        }
    }
}
