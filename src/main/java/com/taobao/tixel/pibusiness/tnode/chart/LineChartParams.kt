/*
 * Bridges attribute parsing to LineChartComponent. The constructor's map is the component's own
 * params map, so the values parseAttributes stores are the ones createChart later reads.
 */
package com.taobao.tixel.pibusiness.tnode.chart

import android.content.Context
import com.taobao.tao.flexbox.layoutmanager.resolver.element.AttrParams

class LineChartParams(private val params: MutableMap<Any, Any>) : AttrParams() {
    // Copies every non-null resolved attribute into the component's params map.
    override fun parseAttributes(context: Context, resolvers: HashMap<*, *>?) {
        super.parseAttributes(context, resolvers)
        if (resolvers != null) {
            for (entry in resolvers.entries) {
                val key = entry.key
                val value = entry.value
                if (key != null && value != null) {
                    params[key] = value
                }
            }
        }
    }
}
