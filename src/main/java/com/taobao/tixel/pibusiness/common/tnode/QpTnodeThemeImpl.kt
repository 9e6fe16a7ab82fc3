/*
 * Supplies the layout manager's color substitution from two remote-config maps, a light one and a
 * dark one, each mapping a parsed color int to a replacement color int. Both maps are filled at
 * construction and again by reloadColorMaps, and a config listener is registered for the same
 * group. On each call, the view helper's isLowEndDevice decides whether the dark map applies.
 * isInRange tells whether a color has a substitute, and calcDimension returns it.
 */
package com.taobao.tixel.pibusiness.common.tnode

import android.content.Context
import android.graphics.Color
import com.alibaba.fastjson.JSON
import com.taobao.orange.OrangeConfig
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.DeviceProfile
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pifoundation.arch.ActivityStack
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.ui.DialogKeys
import com.taobao.tixel.pifoundation.ui.UiDelegate
import com.taobao.tixel.pifoundation.util.PiLog

open class QpTnodeThemeImpl : DeviceProfile {
    // 配色相关
    private val lightColorMapKey = "light_color_map_1"
    private val darkColorMapKey = "dark_color_map_1"

    /**
     * Entries are only added or overwritten, never removed, so a key dropped from config keeps its
     * old mapping after a reload.
     */
    private val lightColorMap = mutableMapOf<Int, Int>()
    private val darkColorMap = mutableMapOf<Int, Int>()

    init {
        loadColorMaps()
        val keyList = arrayOf("qinpai")
        OrangeConfig.getInstance().registerListener(keyList, ConfigUpdateListener(this), true)
    }

    /**
     * 更新color map
     */
    fun reloadColorMaps() {
        loadColorMaps()
    }

    private fun loadColorMaps() {
        // Any parse failure, such as an invalid color string, is logged and stops the load;
        // entries parsed before it stay in the maps.
        try {
            val groupName = "qinpai"
            val configs = OrangeConfig.getInstance().getConfigs(groupName)
            if (configs == null || configs.isEmpty()) {
                return
            }
            configs[lightColorMapKey]?.let { colorMap ->
                val lightColorMapJson = JSON.parseObject(colorMap)
                if (lightColorMapJson != null) {
                    for (key in lightColorMapJson.keys) {
                        lightColorMap[Color.parseColor(key)] =
                            Color.parseColor(lightColorMapJson[key].toString())
                    }
                }
            }
            configs[darkColorMapKey]?.let { colorMap ->
                val darkColorMapJson = JSON.parseObject(colorMap)
                if (darkColorMapJson != null) {
                    for (key in darkColorMapJson.keys) {
                        darkColorMap[Color.parseColor(key)] =
                            Color.parseColor(darkColorMapJson[key].toString())
                    }
                }
            }
        } catch (_: Throwable) {
            PiLog.loge("QpTnodeThemeImpl", "parse Color Map error")
        }

    }

    override fun calcDimension(unitType: Int, dim: Int): Int {
        val spimp = AdapterHub.getInstance()
        val colorMap = if (spimp.getViewHelper()?.isLowEndDevice(AppHolder.context) == true) {
            darkColorMap
        } else {
            lightColorMap
        }
        // Throws when dim has no entry, so callers must confirm it with isInRange first.
        return colorMap[dim]!!
    }

    override fun isInRange(unitType: Int, dim: Int): Boolean {
        val spimp = AdapterHub.getInstance()
        spimp.getViewHelper()?.let { helper ->
            val context = ActivityStack.getTopActivity() ?: AppHolder.context
            if (helper.isLowEndDevice(context)) {
                val exist = darkColorMap.containsKey(dim)
                // For unitType 0, a mapped color counts only when its dark substitute equals this
                // fixed color; other unit types only need the key.
                return if (unitType == 0 && exist) {
                    darkColorMap[dim] == Color.parseColor("#FB393F")
                } else {
                    exist
                }
            }
        }
        // 默认亮色
        return lightColorMap.containsKey(dim)
    }

    override fun getScreenRatio(context: Context?): Double {
        // The UiDelegate scale applies only when the remote switch is on; otherwise, or with no
        // delegate, the ratio is 1.0.
        if (!RemoteConfig2.isFontSizeScaleEnabled()) return 1.0
        val unwrapped = ConfigRegistry.instance.getConfig().getService(DialogKeys.instance.getUiAdapterKey()) as UiDelegate?
        return unwrapped?.getScale() ?: 1.0
    }

    override fun isElder(): Boolean = false
}
