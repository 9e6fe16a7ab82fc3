/*
 * On a tap at index, notifies the callback if one is set, then shows that item. index must lie
 * within dataList.
 */
package com.taobao.tixel.pibusiness.shoothigh.common

internal class SetDataLambda(private val presenter: AdjustPresenter, private val dataList: List<ShootData>) : (Int) -> Unit {

    override fun invoke(index: Int) {

        presenter.callback?.onItemClick(dataList[index].action)


        presenter.adjustView.setAdjustData(dataList[index])

    }
}
