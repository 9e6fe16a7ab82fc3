/*
 * Shows a list of goods items in a bottom sheet that closes on an outside tap. The constructor
 * styles the sheet and then installs a GoodsListPresenter, which builds the list view and fills it
 * from itemList.
 */
package com.taobao.tixel.magicwand.business.topic.goods

import android.content.Context
import com.taobao.tixel.magicwand.common.dialog.builder2.DialogOptions
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.util.drawable.DrawableUtils

class GoodsDialog(context: Context, itemList: List<ItemData>) :
    PresenterBottomDialog(context) {
    init {
        setCanceledOnTouchOutside(true)
        // Both gradient colors are the same, so the background is a flat fill. The first four of
        // the eight radius values are 16dp and the last four are zero, so only some corners are
        // rounded.
        setDialogParams(
            DialogOptions().setBackground(
                DrawableUtils.createGradientWithRadii(
                    intArrayOf(
                        ThemeConstants.color171717,
                        ThemeConstants.color171717
                    ),
                    floatArrayOf(
                        ThemeConstants.dimen16Dp.toFloat(),
                        ThemeConstants.dimen16Dp.toFloat(),
                        ThemeConstants.dimen16Dp.toFloat(),
                        ThemeConstants.dimen16Dp.toFloat(),
                        0f,
                        0f,
                        0f,
                        0f
                    )
                )
            )
        )
        // The presenter is set after the dialog options. It owns the item list and the view that
        // the dialog shows.
        this.presenter = GoodsListPresenter(context, itemList)
    }
}
