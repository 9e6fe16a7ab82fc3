/*
 * Builds a goods dialog that closes on an outside touch, draws a dark rounded background and hands
 * its content to a GoodsPresenter made from the same context and items.
 */
package com.taobao.tixel.pibusiness.goods

import com.taobao.tixel.magicwand.business.topic.goods.ItemData

import android.content.Context
import com.taobao.tixel.pibusiness.edit.bottom.dialog.DialogConfig
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles

class GoodsDialog(
        context: Context,
        items: List<ItemData>
) : PresenterDialog(context) {

    init {
        setCanceledOnTouchOutside(true)

        val config = DialogConfig()
                .setBackground(DrawableFactory.createGradient(
                        intArrayOf(UiStyles.colorHex171717, UiStyles.colorHex171717),
                        floatArrayOf(
                                UiStyles.dimen16dp.toFloat(),
                                UiStyles.dimen16dp.toFloat(),
                                UiStyles.dimen16dp.toFloat(),
                                UiStyles.dimen16dp.toFloat(),
                                0f,
                                0f,
                                0f,
                                0f
                        )
                ))
        setConfig(config)

        val presenter = GoodsPresenter(context, items)
        this.presenter = presenter
    }
}
