/*
 * Configures the TNode layout engine. It installs a host context provider, device profile, view
 * helper and view factory into AdapterHub, then initialises df with the application context. It
 * then passes df tag names paired with chart, grid, rich-text and module classes.
 * SceneInitializer.initOnce calls it, and its own flag makes repeat calls return at once.
 */
package com.taobao.tixel.pibusiness.startup

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub
import com.taobao.tao.flexbox.layoutmanager.core.df
import com.taobao.tixel.pibusiness.common.tnode.TNodeAdapter
import com.taobao.tixel.pibusiness.common.tnode.QpTnodeErrorViewFactory
import com.taobao.tixel.pibusiness.common.tnode.QpTnodeLayoutAdapter
import com.taobao.tixel.pibusiness.common.tnode.QpTnodeThemeImpl
import com.taobao.tixel.pibusiness.tnode.chart.BarChartComponent
import com.taobao.tixel.pibusiness.tnode.chart.LineChartComponent
import com.taobao.tixel.pibusiness.tnode.chart.MultiLineChartComponent
import com.taobao.tixel.pibusiness.tnode.chart.PieChartComponent
import com.taobao.tixel.pibusiness.tnode.module.QpCommentModule
import com.taobao.tixel.pibusiness.tnode.module.QpCreationModule
import com.taobao.tixel.pibusiness.tnode.module.QpDraftModule
import com.taobao.tixel.pibusiness.tnode.module.QpFileModule
import com.taobao.tixel.pibusiness.tnode.module.QpKitModule
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.umipublish.tnode.component.QpGridComponent
import com.taobao.umipublish.tnode.component.RichTextComponent2
import com.taobao.umipublish.tnode.module.UmiPublisherModule
import com.taobao.umipublish.tnode.module.UmiTNodeAppCompatModule
import com.taobao.umipublish.tnode.module.UmiTNodeNavModule

object TNodeRegistry {

    /**
     * Set only at the end, so if any call below throws, the next init repeats every step,
     * including the AdapterHub setters.
     */
    private var initialized: Boolean = false

    fun init() {
        if (this.initialized) {
            return
        }

        AdapterHub.getInstance()
                .setHostContextProvider(TNodeAdapter())
        AdapterHub.getInstance()
                .setDeviceProfile(QpTnodeThemeImpl())
        AdapterHub.getInstance()
                .setViewHelper(QpTnodeLayoutAdapter())
        AdapterHub.getInstance()
                .setViewFactory(QpTnodeErrorViewFactory())

        // Uses AppHolder.context rather than a caller-supplied context, so AppHolder must be set
        // before init.
        df.initialize(AppHolder.context)

        // Each string here is paired with the class beside it exactly as written, in lower and
        // mixed case alike.
        df.i("lineChart", LineChartComponent::class.java)
        df.i("barChart", BarChartComponent::class.java)
        df.i("pieChart", PieChartComponent::class.java)
        df.i("mutiLineChart", MultiLineChartComponent::class.java)

        // In Kotlin, "\$qpkit" is the literal text $qpkit; the backslash stops the dollar sign
        // from starting a string template.
        df.j("\$qpkit", QpKitModule::class.java)
        df.j("\$qpfile", QpFileModule::class.java)
        df.j("\$qpdraft", QpDraftModule::class.java)
        df.j("\$qpcomment", QpCommentModule::class.java)
        df.j("\$qpCreation", QpCreationModule::class.java)
        df.j("\$umipublisher", UmiPublisherModule::class.java)
        df.j("\$UmiNav", UmiTNodeNavModule::class.java)
        df.j("\$UmiAppcompat", UmiTNodeAppCompatModule::class.java)

        df.i("umitextarea", RichTextComponent2::class.java)
        df.i("qpgrid", QpGridComponent::class.java)

        this.initialized = true
    }

}
