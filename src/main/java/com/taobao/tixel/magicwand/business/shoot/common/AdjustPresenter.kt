/*
 * Holds the menu list of ShootData items and drives one AdjustView built with the dialog's
 * callback. setData stores the list, gives the view an adapter whose tap handler is
 * AdjustPresenterSetData, and binds the selected item. Taps come back through selectAction and the
 * callback. formatValue labels seek values by the selected item's action.
 */
package com.taobao.tixel.magicwand.business.shoot.common

import android.content.Context
import android.view.View
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * AdjustPresenter creates the corresponding adapter for different set of menu items
 */
class AdjustPresenter internal constructor(context: Context, val callback: AdjustView.AdjustCallback) : BasePresenter2(context) {

    private val adjustView: AdjustView = AdjustView(context, callback)

    private var menuItems: List<ShootData>? = null

    override fun getView(): View {
        return adjustView
    }

    fun reset() {
        adjustView.hideControls()
    }

    fun toggleAuto() {
        // Flips isAuto on every selected item and rebinds the view. The items are the objects
        // passed to setData, so the caller's list sees the change too.
        menuItems?.forEach { item ->
            if (item.isSelected) {
                item.isAuto = !item.isAuto
                adjustView.bindData(item)
            }
        }
    }

    fun formatValue(seekValue: Int): String {
        // 100 stands for no selected item. It gives an empty label, and so does any action other
        // than 101 to 103, or a null list. If several items are selected, the last one wins.
        var type = 100

        menuItems?.forEach { item ->
            if (item.isSelected) {
                type = item.action
            }
        }

        var seekTextToShow = ""
        when (type) {
            101 -> {
                // Whiteblance: 4000K-7000K
                seekTextToShow = ((seekValue * 30 + 4000) / 100 * 100).toString() + "K"
            }

            102 -> {
                // Zoom: 1X-10X
                val format = DecimalFormat("0.#")
                // FLOOR cuts to one decimal: 33 gives about 3.97, shown as 3.9X.
                format.roundingMode = RoundingMode.FLOOR
                seekTextToShow = format.format(seekValue * 0.09f + 1.0f) + "X"

            }

            103 -> {
                // EV: -3 ~ +3 （1EV = 16.66%)
                val exposureCompesation = (seekValue - 50).toFloat()
                var stepOfCompesation: Int
                // Rounds half away from zero, since toInt truncates. 75 gives 25 / 16.67 = 1.5,
                // shown as 2EV. 20 gives -1.8 - 0.5 = -2.3, shown as -2EV. 50 takes the else
                // branch and gives 0EV.
                if (exposureCompesation / (100 / 6f) > 0) {
                    stepOfCompesation = (exposureCompesation / (100 / 6f) + 0.5f).toInt()
                } else {
                    stepOfCompesation = (exposureCompesation / (100 / 6f) - 0.5f).toInt()
                }

                seekTextToShow = stepOfCompesation.toString() + "EV"
            }
        }
        return seekTextToShow
    }

    fun selectAction(action: Int) {
        menuItems?.forEach { item ->
            if (item.action == action) {
                adjustView.bindData(item)
            }
        }
    }

    fun setData(menuList: List<ShootData>) {
        this.menuItems = menuList

        adjustView.setAdapter(AdjustAdapter(menuList, AdjustPresenterSetData(menuList, this)))

        menuItems?.forEach { item ->
            if (item.isSelected) {
                adjustView.bindData(item)
            }
        }
    }

    fun setSeekMax(seekMax: Int) {
        adjustView.setSeekMax(seekMax)
    }

    fun setTitleText(title: String) {
        adjustView.setTitleText(title)
    }
}

/**
 * A tap on the item at this index of the menu: the view shows that item, and the dialog hears of
 * the chosen item (its action id goes through onValueChanged).
 */
internal class AdjustPresenterSetData(private val menuList: List<ShootData>, private val presenter: AdjustPresenter) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Taps outside the list, such as -1 or an index equal to its size, are ignored.
        if (index !in menuList.indices) {
            return
        }
        val action = menuList[index].action
        presenter.selectAction(action)
        // In AdjustDialog this reaches Listener.onSeekChanged with the action code as its value.
        presenter.callback.onValueChanged(action)
    }
}
