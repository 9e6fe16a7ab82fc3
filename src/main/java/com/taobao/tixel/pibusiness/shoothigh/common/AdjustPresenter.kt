/*
 * Drives an AdjustView from a list of ShootData menu items. setData stores the list and builds the
 * adapter, and later calls look up selected or matching items in that stored list and push them to
 * the view. Until setData runs the list is null, so toggleSelected and refreshItemByValue do
 * nothing and formatValue returns an empty string.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

import android.content.Context
import android.view.View
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import java.math.RoundingMode
import java.text.DecimalFormat

class AdjustPresenter(context: Context, val callback: AdjustView.Callback) :
    BasePresenter2(context) {

    internal val adjustView: AdjustView = AdjustView(context, callback)

    private var menuList: List<ShootData>? = null

    fun reset() {
        adjustView.hideControls()
    }

    fun setData(menuList: List<ShootData>) {
        this.menuList = menuList
        adjustView.setAdapter(AdjustAdapter(menuList, SetDataLambda(this, menuList)))

        menuList.forEach {
            if (it.isSelected) {
                adjustView.setAdjustData(it)
            }
        }
    }



    fun toggleSelected() {
        menuList?.forEach {
            if (it.isSelected) {
                it.isAuto = !it.isAuto
                adjustView.setAdjustData(it)
            }
        }
    }

    fun setTitleText(title: String) {
        adjustView.setTitleText(title)
    }

    override fun getView(): View {
        return adjustView
    }

    fun setSeekMax(max: Int) {
        adjustView.setSeekMax(max)
    }

    fun formatValue(i: Int): String {
        // the last selected item decides the format
        var action = 100
        menuList?.forEach {
            if (it.isSelected) {
                action = it.action
            }
        }
        return when (action) {
            101 -> {
                ((i * 30 + 4000) / 100 * 100).toString() + "K"
            }
            102 -> {
                val decimalFormat = DecimalFormat("0.#")
                // FLOOR keeps one decimal without rounding up: i=33 gives 3.97, shown as 3.9X, and
                // i=0 shows 1X.
                decimalFormat.roundingMode = RoundingMode.FLOOR
                "${decimalFormat.format(i.toFloat() * 0.09f + 1)}X"
            }
            103 -> {
                // Every 16.67 steps away from 50 is one EV: i=100 gives 3EV, i=60 gives 1EV and
                // i=50 gives 0EV.
                val value = (i - 50) / 16.666666f
                // round half away from zero
                "${(if (value > 0) value + 0.5f else value - 0.5f).toInt()}EV"
            }
            else -> ""
        }
    }

    fun refreshItemByValue(action: Int) {
        menuList?.forEach {
            if (it.action == action) {
                adjustView.setAdjustData(it)
            }
        }
    }
}
